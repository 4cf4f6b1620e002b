/*
 * Holds one student entry: aim, profile fields and purchase time; messageFlag is a Byte wrapper
 * and may be null.
 */
package com.raldedex.qianhong.api.bean;

public class ListStudentBean {
    public String aimId;
    public String studentId;
    public String partAim;
    public Byte messageFlag;
    public String nikename;
    public String memberSex;
    public String personSign;
    public String createTime;
    public String purchaseTime;//购买时间
    public String memberAvatar;
    public int memberAge;
}
