package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

/**
 * {
 * "foodCarbohydrate": 0,
 * "foodId": "string",
 * "foodProtein": 0,
 * "foodCalorie": 0,
 * "foodFat": 0,
 * "foodName": "string",
 * "imageFile": "string",
 * "probability": 1
 * }
 */
public class QueryFoodBean implements Serializable {
    /**
     * Nutrition values are doubles here, while ListFoodBean and DietaryRecordBean hold them as
     * strings.
     */
    public double foodProtein;
    public double foodFat;
    public String imageFile;
    public double foodCalorie;
    public double foodCarbohydrate;
    public String foodId;
    public String foodName;
    public double probability;

}
