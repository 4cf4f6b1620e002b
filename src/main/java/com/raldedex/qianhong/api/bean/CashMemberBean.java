/*
 * Holds one cash withdrawal record with member, payout account and bank details; the total and
 * status are kept as strings.
 */
package com.raldedex.qianhong.api.bean;

public class CashMemberBean {
    public String cardId;
    public String mobilePhone;
    public String cashId;
    public String memberId;
    public String cashTotal;
    public String payAccount;
    public String bankName;
    public String realname;
    public String cashStatus;
    public String createTime;
    public String partMember;

}
