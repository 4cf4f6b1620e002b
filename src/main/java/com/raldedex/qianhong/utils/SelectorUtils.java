/*
 * Opens bottom pickers from the pickerview library: a date-time picker preset from a formatted
 * string, and a single-column options picker. Each picker reports the user's choice through a
 * listener field that is set by its own setter. Because each callback reads its field only when
 * the user confirms, a listener may be set after show(); if it is still null, the choice is
 * dropped. Preselection works only for the three exact format strings checked in initTimePicker,
 * which put two spaces between date and time.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ValidateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description 选择器工具
 */

public class SelectorUtils {
    /**
     * The field is static, so every instance shares it, and getTime replaces it on each call.
     */
    private static SimpleDateFormat sf;
    private static String mTime;
    private static String selectText;//点击选中的字符串
    private Date mParse;

    /**
     * This formats the picked Date with the caller's pattern, so the callback string has the same
     * layout as selectTime.
     */
    private static String getTime(Date date, String format) {
        sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

    /**
     * 日期时间选择器
     * eg:
     * initTimePicker(this, "yyyy-MM-dd  HH:mm:ss", new
     * boolean[]{true, true, true, true, true, true}, null);
     *
     * @param context    上下文
     * @param format     日期格式
     * @param type       布局
     * @param selectTime 默认时间(为null，默认为当前系统时间)
     */
    public void initTimePicker(Context context, final String format,
                               boolean[] type, String selectTime) {
        Calendar calendar = Calendar.getInstance();

        // With no default, the current time is formatted with the same pattern, so the parsing
        // below always sees the expected layout.
        if (ValidateUtil.isEmpty(selectTime)) {
            SimpleDateFormat sf = new SimpleDateFormat(format);
            selectTime = sf.format(new Date());
        }
        /**
         * 截取需要默认选择的日期
         * eg:
         * ["2018-01-09 ","10:10"]
         * ["2018-01-09 ","10:10:45"]
         */
        String[] split1 = selectTime.split("\\s+");//正则表达式按空格分隔
        String dt = split1[0];//初始化获取日期yyyy-MM-dd
        // "2018-01-09" becomes ["2018", "01", "09"].
        String[] split2 = dt.split("\\-");//按"-"分割
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int seconds;

        //自定义显示的日期
        if ("yyyy-MM-dd".equals(format)) {
            year = Integer.parseInt(split2[0]);
            // Calendar months count from zero, so "01" becomes 0 for January.
            month = Integer.parseInt(split2[1]) - 1;//设置初始化默认月份，由于是从0开始，所以日历月份要减1
            day = Integer.parseInt(split2[2]);
            calendar.set(year, month, day);
        }
        //自定义显示的日期和时间
        if ("yyyy-MM-dd  HH:mm".equals(format)) {
            // Time formats need a second whitespace-separated part; a selectTime without one
            // throws ArrayIndexOutOfBoundsException here.
            String tm = split1[1];
            String[] split3 = tm.split(":");
            year = Integer.parseInt(split2[0]);
            month = Integer.parseInt(split2[1]) - 1;
            day = Integer.parseInt(split2[2]);
            hour = Integer.parseInt(split3[0]);
            minute = Integer.parseInt(split3[1]);
            // The five-argument set leaves SECOND at its value from getInstance, that is, the
            // current second.
            calendar.set(year, month, day, hour, minute);
        }
        //自定义显示的日期和精确到秒的时间
        if ("yyyy-MM-dd  HH:mm:ss".equals(format)) {
            String tm = split1[1];
            String[] split3 = tm.split(":");
            year = Integer.parseInt(split2[0]);
            month = Integer.parseInt(split2[1]) - 1;
            day = Integer.parseInt(split2[2]);
            hour = Integer.parseInt(split3[0]);
            minute = Integer.parseInt(split3[1]);
            seconds = Integer.parseInt(split3[2]);
            calendar.set(year, month, day, hour, minute, seconds);
        }
        //时间选择后回调
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The field is read at selection time, not when the picker is built.
                if (onTimeConfirmListener == null) {
                    return;
                }
                onTimeConfirmListener.onTimeConfirm(getTime(date, format));
            }
        });

        // type goes straight to setType; the javadoc example passes six flags, one per wheel from
        // year to seconds.
        builder.setType(type)
                .setTextColorCenter(context.getResources().getColor(R.color.color_000000))
                .setTitleBgColor(context.getResources().getColor(R.color.color_ffffff))
                .setCancelColor(context.getResources().getColor(R.color.color_000000))
                .setContentTextSize(22)
                .setDate(calendar)
                .isCyclic(true)
                .setSubmitColor(context.getResources().getColor(R.color.colorAccent))
                .isDialog(false)
                .build()
                .show();
    }

    /**
     * Only one listener is held; each setter call replaces it.
     */
    private OnTimePickerConfirm onTimeConfirmListener;

    public interface OnTimePickerConfirm {
        public void onTimeConfirm(String dateTime);
    }

    public void setOnTimeConfirmListener(OnTimePickerConfirm onTimeConfirmListener) {
        this.onTimeConfirmListener = onTimeConfirmListener;
    }

    /**
     * 单级选择器
     *
     * @param context            上下文
     * @param options1Items      一级选择内容
     * @param select1DefaultItem 默认的一级选择项
     */
    public void initPvOptions(Context context, final List<String>
            options1Items, int select1DefaultItem) {
        // 条件选择器
        OptionsPickerBuilder builder = new OptionsPickerBuilder(context, new OnOptionsSelectListener
                () {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (onPvOptionsListener == null) {
                    return;
                }
                // options1 is the chosen index into options1Items; for ["A", "B", "C"], picking
                // the second row sends ("B", 1).
                onPvOptionsListener.onPvOptionsConfirm(options1Items.get(options1), options1);
            }
        });

        builder.setTextColorCenter(context.getResources().getColor(R.color.color_000000))
                .setTitleBgColor(context.getResources().getColor(R.color.color_ffffff))
                .setCancelColor(context.getResources().getColor(R.color.color_000000))
                .setContentTextSize(18)
                .setSelectOptions(select1DefaultItem, 0, 0)
                .setSubmitColor(context.getResources().getColor(R.color.colorAccent))
                .isDialog(false);

        OptionsPickerView pvOptions = builder.build();
        // Passing null for the second and third lists leaves a single-column picker.
        pvOptions.setPicker(options1Items, null, null);
        pvOptions.show();
    }

    /**
     * As with the time listener, a null value means confirmed choices are ignored.
     */
    private OnPvOptionsConfirm onPvOptionsListener;

    /**
     * 选项选择后回调
     */
    public interface OnPvOptionsConfirm {
        public void onPvOptionsConfirm(String text, int position);
    }

    public void setOnPvOptionsListener(OnPvOptionsConfirm onPvOptionsListener) {
        this.onPvOptionsListener = onPvOptionsListener;
    }

}
