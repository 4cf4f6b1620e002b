/*
 * Holds one card offer with coin and money amounts; cardMonth and cardStatus are Byte wrappers and
 * stay null when unset.
 */
package com.raldedex.qianhong.api.bean;

public class GetCalorieBean {
    public String cardName;
    public String cardCode;
    public String cardIcon; //图标
    public Byte cardMonth; //月份数
    public double coinAmount; //金币数
    public String createTime; //创建时间
    public double moneyAmount; //金额数
    public Byte cardStatus; //是否生效
}
