package com.raldedex.qianhong.api.bean;

public class UserExtendBean {
    //会员扩展信息
    public String attendTotal;//关注数量
    public String lastLoginIp;//当前登录IP
    /**
     * Counts such as attendTotal and fansTotal are strings here but ints in PurchaseCalorieBean.
     */
    public String gradeCode;//积分等级，对应GRADEED参数表
    /**
     * calorieStime and calorieEtime are longs here but strings in PurchaseCalorieBean.
     */
    public long calorieStime;
    public String forumTotal;//论坛发帖数量
    public int calorieCount; // 0:不显示热量, 1:显示热量
    public String fansTotal;//粉丝数量
    public String lastLoginTime;//最后登录时间
    public String backgroundFile;//背景图片
    public String imSign;//imSign签名
    public String replyTotal;//丽影回复数量
    public String lastTime;//最后修改时间，可用于增量数据查询
    public String messageFlag;//消息模版ID
    public String imsignTime;//签名Token过期时间
    public String memberCharm;//会员魅力值
    public long calorieEtime;
    public String mobilebookTime;//预约时间
    public String part_member;//扩展信息
    public String imageTotal;//图片数量
    /**
     * member_id and part_member keep snake_case, as in GetWalletBean.
     */
    public String member_id;//会员ID，对应MEMBER表的MEMBER_ID
}
