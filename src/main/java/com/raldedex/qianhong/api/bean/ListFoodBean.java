/*
 * Holds one food item with its nutrients, counters for views, shares and replies, and a status;
 * both times are longs.
 */
package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

public class ListFoodBean implements Serializable {
    public String foodCarbohydrate;
    public long updateTime;
    public int foodShare;
    public String foodId;
    public String foodProtein;
    public String foodPraise;
    public int foodReply;
    public String foodCalorie;
    public long createTime;
    public String foodFat;
    public String foodName;
    public int foodView;
    public String foodOther;
    public int foodStatus;
    public String imageFile;

    /**
     * A numeric protein value alongside the string foodProtein, plus a probability, url and title.
     */
    public double foodProteinX;
    public double probability;
    public String url;
    public String title;
}
