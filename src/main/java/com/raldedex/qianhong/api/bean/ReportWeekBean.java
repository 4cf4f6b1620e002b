/*
 * Holds a weekly report: the member's calorie targets, the week and day position, today's diet
 * totals, a per-day report list and recommendation texts.
 */
package com.raldedex.qianhong.api.bean;

import java.util.List;

/**
 * 周报数据
 */
public class ReportWeekBean{


    public MemberBean member;
    public int weekOfYear;
    public int dayOfWeek;
    public String reportDate;

    public TodayBean today;

    public List<ReportListBean> reportList;
    public List<String> recommend;


    /**
     * Today's totals; the numeric values start at zero, so a day with nothing assigned still reads
     * as zeros.
     */
    public static class TodayBean {
        /**
         "dietaryCarbohydrate": 0,
         "rptDate": "string",
         "dietaryProtein": 0,
         "dietaryFat": 0,
         "dietaryCalorie": 0
         */
        public int dietaryCalorie = 0;
        public double dietaryCarbohydrate = 0;
        public double dietaryFat = 0;
        public double dietaryProtein = 0;

        public String rptDate;
    }

    /**
     * One day's totals; unlike TodayBean, calorie is a double and no defaults are set.
     */
    public static class ReportListBean {
        public String rptDate;
        public double dietaryProtein;
        public double dietaryFat;
        public double dietaryCalorie;
        public double dietaryCarbohydrate;
    }

    /**
     * memberBmr and memberCalorie start at zero, while sex, target and nickname have no explicit
     * default.
     */
    public static class MemberBean {
        public int memberBmr = 0;
        public int memberCalorie = 0;
        public int memberSex;
        public int trainTarget;
        public String nikename;
    }

}
