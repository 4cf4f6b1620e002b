package com.raldedex.qianhong.api.bean;

public class UpdatePropertyBean {
    public String nikename;//昵称
    public int memberBmr;//基础代谢(卡路里)(Basal metabolism)
    public int memberSex;//性别
    public int memberCalorie;//每日摄入卡路里
    public int memberMarriage;//婚姻状况
    public int trainTarget;//训练目的
    /**
     * Weight, height and sex are ints here but strings in UserBean.
     */
    public int memberWeight;//体重
    public String memberId;
    public int memberHeight;//身高
    public String birthDate;//生日
    public String trainHabit;//	锻炼习惯
    public double habitNumber;//次数
}
