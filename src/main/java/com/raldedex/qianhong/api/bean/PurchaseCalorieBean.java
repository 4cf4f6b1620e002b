/*
 * Holds member account data: wallet deposit and daily amount, calorieStime and calorieEtime as
 * strings, social counters, and login and im sign details.
 */
package com.raldedex.qianhong.api.bean;

public class PurchaseCalorieBean {
    /**
     * A primitive byte, so it reads 0 when unset, while messageFlag is a Byte wrapper that can be
     * null.
     */
    public byte gradeCode;
    public Byte messageFlag;
    public String member_id;
    public String backgroundFile;
    public int attendTotal;
    public int replyTotal;
    public double walletDeposit;
    public String part_member;
    public String lastLoginTime;
    public int fansTotal;
    public String mobilebookTime;
    public String lastLoginIp;
    public String imsignTime;
    public double walletDay;
    public String calorieStime;
    public String lastTime;
    public int imageTotal;
    public int forumTotal;
    public String calorieEtime;
    public String imSign;
    public int memberCharm;

}
