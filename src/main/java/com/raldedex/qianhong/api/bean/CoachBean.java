package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

public class CoachBean implements Serializable {
    public String memberId;
    public String nikename;//尼称，花名
    public String memberAvatar;//头像
    public String personSign;//签名
    public String partMember;//学员信息
    /**
     * trainerSort and the Integer counters below are boxed and stay null when unset; unboxing a
     * null throws NullPointerException.
     */
    public Byte trainerSort;//排序编号
    public Integer trainerView;//访问次数
    public Integer trainerPraise;//点赞次数
    public Integer trainerReply;//留言次数
    public Integer trainerShare;//分享次数
    public String trainerSkills;//擅长

    public String trainerGrade;//教练等级
    public String realname;//真名
    public String trainerYear;//从教年份

    public Integer studentTotal;//已教学生数

    public String url;

    /**
     * A text flag defaulting to "0", not a boolean.
     */
    public String isFollow = "0";
    public String trainerGradeStr;
    public String title;
    public String createTime;

    //会员信息
    public String birthDate;//生日
    public int memberAge;//年龄
    public int memberMarriage;//婚姻状况
    public int memberSex;//性别
}
