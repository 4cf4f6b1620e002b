/*
 * Holds one course: identity, training type, coach, pricing, duration, intensity, sharing link and
 * its videos. It is Serializable and is embedded in CourseDetailsBean, SearchResultBean and
 * TrainingBean.
 */
package com.raldedex.qianhong.api.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
    public String courseId;
    public String title;
    public String traintypeId;//所属训练类型ID
    public String traintypeName;//训练类型名称
    public String teachType;
    public String courseName;//名称
    public String thumbFile;
    public String memberId;
    public String nikename;//教练
    public String memberAvatar;//照片
    public String courseFinishNumber;//完成练习次数
    public String courseView;//课程访问次数
    public String privateCodeName;//浏览收费方式，对应PRIVATE_CODE参数表

    public String courseSuitable;//适合范围，对应SUITABLE_CODE参数表
    public int courseDuration;//预计完成时长(分钟)
    public int courseIntensity;//运动强度，对应INTENSITY_CODE参数表
    public double coursePrice;//费用
    public boolean coursePrivate;//1：私教，0：非私教
    public boolean supportReplay;//是否支持回放

    public String partCourse;//扩展信息：由sld服务生成，json格式：{"代码":"ames"},参数表生成

    public String courseContent;
    public String courseAttention;
    public String courseTimes;

    public String detailsFile;//小项目说明
    public String url;//课程分享的url
    /**
     * Stays null until assigned, since no default list is created; each element is a Serializable
     * VideoBean.
     */
    public List<VideoBean> videos;
    /**
     * Defaults to the string "0" rather than null, so an unset total still reads as zero.
     */
    public String sumCalorie = "0";
    public String videoSize;
//    题目（title)、教练头像(memberavatar)、昵称（nikename，没有就显示姓名）、观看数、完成数、介绍图片（detailsFile）
    public int incomeType;
    public double bonus;// 核算后的该课程可分成的比例
    public String partMember;
    public double courseCalorie;
}
