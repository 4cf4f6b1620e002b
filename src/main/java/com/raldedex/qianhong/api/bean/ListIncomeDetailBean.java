/*
 * Holds one course purchase and how its income splits into other, studio, trainer and qianhong
 * shares, with course, member and purchase time.
 */
package com.raldedex.qianhong.api.bean;

public class ListIncomeDetailBean {
    public double otherIncome;
    public String memberId;
    public double studioIncome;
    public String courseName;
    public double trainerIncome;
    public String nikename;//名称
    public String traintypeName;//	ttpyeid训练类型名称
    public String memberAvatar;//头像
    public int courseIntensity;//强度
    public double qianhongIncome;
    public String purchaseTime;
    public String partMember;//课程信息
}
