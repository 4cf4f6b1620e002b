/*
 * Date and time helpers built on SimpleDateFormat: range checks on Date values and on hour-minute
 * strings, conversion between millisecond timestamps and date strings, switching between
 * "yyyyMMdd" and "yyyy-MM-dd", and day counts. Each call creates its own formatter. equalsTime
 * parses its Dates and hands them to isEffectiveDate. timeFormat and timeFormat1 both write their
 * result into one static field.
 */
package com.raldedex.qianhong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能: 时间比较的工具类
 */
public class TimeUtils {

    /**
     * 功能: 判断时间是否在时间段内（包含开始和结束时间）
     *
     * @param nowTime   当前时间
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @return 结果
     */
    public static boolean isEffectiveDate(Date nowTime, Date beginTime, Date endTime) {
        // The endpoints are tested first because Calendar.after and before are strict; this
        // equality check makes the range inclusive at both ends.
        if (nowTime.getTime() == beginTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);

        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        //处于开始时间之后，和结束时间之前的判断
        if (date.after(begin) && date.before(end)) {
            return true;
        }
        return false;
    }

    /**
     * 功能: 判断当前时间（HH:mm）是否在指定时间段内
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 判断结果
     */
    public static boolean equalsTime(String begin, String end) {
        SimpleDateFormat dayTimeFormat = new SimpleDateFormat("HH:mm");
        // Formatting now as HH:mm and parsing it back gives a Date on the same base day as the
        // parsed begin and end, with seconds dropped, so 08:30:59 equals a begin of "08:30". A
        // begin later than end, such as "22:00" to "06:00", matches only at the two endpoints.
        String format = dayTimeFormat.format(new Date());
        try {
            Date nowTime = dayTimeFormat.parse(format);
            Date b = dayTimeFormat.parse(begin);
            Date e = dayTimeFormat.parse(end);
            //调用判断是否在指定时间段内
            return isEffectiveDate(nowTime, b, e);
        } catch (ParseException p) {
            p.printStackTrace();
            // Unparsable begin or end strings count as outside the range.
            return false;
        }
    }


    /**
     * 功能:时间戳转换成日期
     */
    public static String stampToDate(String s, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // s must be a decimal millisecond count; a non-numeric string throws NumberFormatException
        // out of this method.
        long lt = new Long(s);
        Date date = new Date(lt);
        return sdf.format(date);
    }

    /**
     * 功能: 时间戳转日期
     */
    public static String stampToDate(String s) {
        return stampToDate(s, "yyyy-MM-dd");
    }


    /**
     * 获得当前周- 周 [1-53]
     *
     * @return int 周 [1-53]
     */
    public static int getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Weeks start on Monday and week 1 is the first week lying fully in the year, so days
        // before the year's first Monday count in the last week of the previous year.
        calendar.setMinimalDaysInFirstWeek(7);
        calendar.setTime(new Date());
        return calendar.get(calendar.WEEK_OF_YEAR);
    }

    private static String sFormat;

    /**
     * 功能: yyyyMMdd格式化为yyyy-MM-dd
     */
    public static String timeFormat(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        try {
            Date parse = format1.parse(s);
            sFormat = format.format(parse);
        } catch (ParseException e) {
            return sFormat;
        }
        return sFormat;
    }

    /**
     * 功能: yyyy-MM-dd 格式化为 yyyyMMdd
     */
    public static String timeFormat1(String s) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date parse = format1.parse(s);
            sFormat = format.format(parse);
        } catch (ParseException e) {
            return sFormat;
        }
        return sFormat;
    }

    /**
     * 功能:计算两个日期之间相差的天数
     */

    public static long daysOfTwo(String a, String b) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(b);
            Date mydate = myFormatter.parse(a);
            // Whole days from b to a, truncated toward zero: a one day after b gives 86400000 /
            // 86400000 = 1, and a before b gives a negative count.
            day = (mydate.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            // An unparsable input returns 0, the same as two equal dates.
            return day;
        }
        return day;
    }

    public static String dateToStamp(String time) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(time);
        // Returns the milliseconds at the start of that day in the default time zone; a string
        // that does not parse throws ParseException to the caller.
        return String.valueOf(date.getTime());
    }
}
