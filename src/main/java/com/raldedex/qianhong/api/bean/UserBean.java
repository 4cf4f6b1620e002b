package com.raldedex.qianhong.api.bean;

public class UserBean {
    public String headimgurl;
    public String createTime;
    public String memberAge;
    public String memberType;//类型

    public String memberId;
    public String nikename;//昵称
    public String realname;
    public String mobilePhone;
    public String personSign;
    public String trainHabit;//	锻炼习惯

    public String birthDate;//生日
    public String memberStatus;// 是否生效
    public String memberHeight;//身高
    public String memberSex;//性别 1 =男  0 = 女
    public String memberWeight;//体重
    /**
     * Starts as empty text rather than null.
     */
    public String trainTarget = ""; //   总目标
    public String authenFlag;//YesOrNo.YES-是;YesOrNo.NO-否
    public String memberAvatar;//会员头像
    public String partMember;
    public String baiduToken;
    public int memberBmr;// 基础代谢(卡路里)(Basal metabolism)
    public int memberCalorie;// 每日摄入卡路里
    public String memberToken;// 会员注册唯一标识
    /**
     * UserExtendBean has its own calorieCount field; the two are separate and are not kept in step
     * by this class.
     */
    public int calorieCount; // 0:不显示热量, 1:显示热量
    public UserExtendBean userExtendBean;

}
