/*
 * Holds one diet entry; createTime is a long, fat, protein and other values are strings, and
 * calorie is an int.
 */
package com.raldedex.qianhong.api.bean;

public class ListDietaryBean {
    public String dietarySort;
    public String dietaryStatus;
    public String imageFile;
    public long createTime;
    public double dietaryCarbohydrate;
    public int dietaryCalorie;
    public String dietaryProtein;
    public String dietaryFat;
    public int dietaryType;
    public String dietaryOther;
    public String dietaryContent;

}
