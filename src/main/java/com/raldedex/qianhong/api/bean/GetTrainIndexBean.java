/*
 * Holds one training index entry: habit, number, id and content.
 */
package com.raldedex.qianhong.api.bean;

public class GetTrainIndexBean {
    public String trainHabit;//	锻炼习惯
    public double indexNumber;//	指标编号
    public String indexId;//	数值编号
    public String indexContent;//数值名称
}
