package com.raldedex.qianhong.api.bean;

public class GetRechargeBean {
    public String rechargeIapid; //支付编号
    public String rechargeName; //支付名称
    public double coinAmount; //金币数
    public String createTime; //	创建时间
    public double moneyAmount; //金额数
    public String rechargeId; //充值编号
    public String rechargeIcon; //图标
    /**
     * Boxed Byte, so it is null when unset; check for null before comparing it with 0 or 1.
     */
    public Byte rechargeStatus; //是否生效 0:失效，1生效
}
