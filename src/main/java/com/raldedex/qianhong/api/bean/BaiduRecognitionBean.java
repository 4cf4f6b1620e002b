/*
 * Holds one recognition result: a name, its probability and calorie data.
 */
package com.raldedex.qianhong.api.bean;

public class BaiduRecognitionBean {
    public String name;
    public double probability;
    //含有热量
    public boolean has_calorie;
    public String calorie;
}
