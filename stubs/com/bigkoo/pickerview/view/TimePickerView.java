// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): an AlertDialog with a
// DatePicker (and a TimePicker when hours or minutes are picked); confirming hands the chosen
// date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final Calendar mDate;
    private final int mCancelColor;
    private final int mSubmitColor;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, int cancelColor, int submitColor) {
        mContext = context;
        mListener = listener;
        mType = type;
        mDate = date;
        mCancelColor = cancelColor;
        mSubmitColor = submitColor;
    }

    public void show() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(mContext);
        datePicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
                mDate.get(Calendar.DAY_OF_MONTH), null);
        // Any one of the year, month or day flags shows the whole DatePicker, and hour or minute
        // the whole TimePicker, where the library shows only the flagged wheels; so with only the
        // month flag set, the day can still be changed here.
        if (mType[0] || mType[1] || mType[2]) {
            content.addView(datePicker);
        }
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
        if (mType[3] || mType[4]) {
            content.addView(timePicker);
        }
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar chosen = (Calendar) mDate.clone();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    if (mListener != null) {
                        mListener.onTimeSelect(chosen.getTime(), ((AlertDialog) d).getButton(which));
                    }
                })
                .create();
        PickerDialogs.show(dialog, mCancelColor, mSubmitColor);
    }
}
