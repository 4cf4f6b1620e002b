/*
 * Immutable entry for a month picker: the month text and a current-month flag, both fixed in the
 * constructor and having no setters.
 */
package com.raldedex.qianhong.api.bean;

/**
 * 月份选择的一项，month 为两位数字，如 "03"
 */
public class DateBean {

    private String month;
    private boolean currentMonth;

    public DateBean(String month, boolean currentMonth) {
        this.month = month;
        this.currentMonth = currentMonth;
    }

    public String getMonth() {
        return month;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }
}
