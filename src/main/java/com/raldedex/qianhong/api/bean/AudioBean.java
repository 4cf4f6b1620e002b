/*
 * Plain holder for one audio item, with every value kept as a string.
 */
package com.raldedex.qianhong.api.bean;

public class AudioBean {

    public String audioContent;
    public String audioId;
    public String audioDuration;
    public String audioName;
    public String audioSize;

    //额外的参数
    public String thumbFile;
}
