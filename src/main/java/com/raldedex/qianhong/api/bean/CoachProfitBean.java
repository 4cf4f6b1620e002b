/*
 * Holds the month's income together with a list of per-course purchase records.
 */
package com.raldedex.qianhong.api.bean;

import java.util.List;

public class CoachProfitBean {

    public double incomeMonth = 0.0;

    public List<CoursePurchaseRecordsBean> coursePurchaseRecords;


    /**
     * One course row with its totalAccount count, total income and last time.
     */
    public static class CoursePurchaseRecordsBean {
        public String courseId;
        public String courseName;
        public int totalAccount;
        public double totalIncome;
        public String lastTime;
    }
}
