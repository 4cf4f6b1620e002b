/*
 * Holds one member's diet totals for the day in rptDate: calorie as an int, the other nutrients as
 * doubles; Serializable.
 */
package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

public class ListDietaryDateBean implements Serializable {
    public String updateTime;
    public String partMember;
    public int dietaryCalorie;
    public int dietaryOther;
    public String memberId;
    public String rptDate;
    public double dietaryCarbohydrate;
    public double dietaryFat;
    public double dietaryProtein;
    public String rptId;
}
