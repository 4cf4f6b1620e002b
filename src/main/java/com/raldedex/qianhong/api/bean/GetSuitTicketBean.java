/*
 * Holds one ticket with its money amounts, discount, validity window and rules, plus the courses
 * it applies to. Amounts and discount are strings, while status, goodsType and ticketType are
 * ints.
 */
package com.raldedex.qianhong.api.bean;

import java.util.List;

public class GetSuitTicketBean {
    public String consumeMoney;
    public String startTime;
    public String ticketName;
    public int status;
    public int goodsType;
    public String regulation;
    public List<TicketCoursesBean> ticketCourses;
    public String resultAmount;
    public String discount;
    public String remark;
    public String createTime;
    public int ticketType;
    public String ticketCode;
    public String endTime;
    public String benefitMoney;

    /**
     * One course the ticket applies to, with its studio and owning member; it carries its own
     * ticketCode.
     */
    public static class TicketCoursesBean{
        public String courseId;
        public String ticketCode;
        public String studioId;
        public String memberName;
        public String studioName;
        public String memberId;
        public String courseName;
    }
}
