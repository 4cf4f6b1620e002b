package com.raldedex.qianhong.api.bean;

public class GetCoachBean {
    public String memberId;
    public String trainerSkills; //擅长
    /**
     * trainerYear is a boxed Integer here, null when unset, but a String in CoachBean.
     */
    public Integer trainerYear; //	从教年份
    public double incomeTotal; //总收益
    public Integer studentTotal; //服务学员数
    public String createTime; //	创建时间
    public String studioId; //所属工作间
    public String partMember; // 扩展信息
    public String studioName; //所属工作间的名字
}
