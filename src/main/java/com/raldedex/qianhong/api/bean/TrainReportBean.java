package com.raldedex.qianhong.api.bean;

public class TrainReportBean {
    /**
     * All counts and ranks start at 0, so an unset rank reads as 0.
     */
    public int trainTimes = 0;//运动次数
    public int trainDuration = 0;//时长
    public int trainCalorie = 0;//卡路里
    public int timesNo = 0;//次数排名
    public int durationNo = 0;//时长排名
    public int calorieNo = 0;//卡路里排名
    public int trainTotal = 0;//系统次数
    public int memberTotal = 0;//网友人数

}
