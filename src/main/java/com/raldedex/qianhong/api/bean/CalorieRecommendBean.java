/*
 * Plain holder for one recommended item with text, image and link.
 */
package com.raldedex.qianhong.api.bean;

public class CalorieRecommendBean {
    public String content;
    public String id;
    public String image;
    public String title;
    public String url;
}
