/*
 * Holds training totals in a nested TrainDate plus a trainSize string.
 */
package com.raldedex.qianhong.api.bean;

public class GetTrainBean {
    public TrainDate trainDate;
    public String trainSize;
    /**
     * Inner and non-static, so an instance needs an enclosing GetTrainBean.
     */
    public class TrainDate {
        public int trainCalorie; //累计消耗
        public int trainDuration; //用时
        public int trainTimes; //次数
    }

}
