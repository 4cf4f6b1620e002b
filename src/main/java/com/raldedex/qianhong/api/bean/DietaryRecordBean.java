/*
 * Holds one food entry of a diet record: name, weight and unit, calorie and nutrients, all as
 * strings, plus owner and creation time.
 */
package com.raldedex.qianhong.api.bean;

public class DietaryRecordBean {
    public String weightUnit;
    public String recordId;
    public String partMember;
    public String imageFile;
    public String foodWeight;
    public String foodCalorie;
    public String foodName;
    public String foodOther;
    public String dietaryType;
    public String foodProtein;
    public String foodCarbohydrate;
    public String memberId;
    public String foodFat;
    public String createdTime;
}
