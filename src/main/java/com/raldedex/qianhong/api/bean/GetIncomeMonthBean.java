package com.raldedex.qianhong.api.bean;

public class GetIncomeMonthBean {
    public String memberId;
    /**
     * The two counters are boxed and null when unset; the four incomes default to 0.0.
     */
    public Integer courseView; //课程被浏览数
    public Integer coursePurchase; //课程被购买数
    public String rptMonth; //统计月份
    public String partMember; // 扩展信息
    public double otherIncome; // 其他
    public double studioIncome; //	工作间
    public double trainerIncome; //	教练
    public double qianhongIncome; //	平台
}
