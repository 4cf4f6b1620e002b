// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): an AlertDialog with a
// single-choice list of the first-level options (the code gives no second or third level);
// confirming hands the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final int mCancelColor;
    private final int mSubmitColor;
    private int mOption1;
    private final int mOption2;
    private final int mOption3;
    private List<T> mOptions1Items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int option1,
                             int option2, int option3, int cancelColor, int submitColor) {
        mContext = context;
        mListener = listener;
        mOption1 = option1;
        mOption2 = option2;
        mOption3 = option3;
        mCancelColor = cancelColor;
        mSubmitColor = submitColor;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items == null ? new ArrayList<T>() : options1Items;
    }

    public void show() {
        String[] labels = new String[mOptions1Items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mOptions1Items.get(i));
        }
        // An index outside the items checks none of them and is handed on as it is if confirmed.
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(labels, mOption1, (d, which) -> mOption1 = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (mListener != null) {
                        mListener.onOptionsSelect(mOption1, mOption2, mOption3, ((AlertDialog) d).getButton(which));
                    }
                })
                .create();
        PickerDialogs.show(dialog, mCancelColor, mSubmitColor);
    }
}
