package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

/**
 * "videoDuration": 0,
 "videoId": "string",
 "videoSize": 0,
 "videoName": "string",
 "videoCalorie": 0,
 "videoFile": "string",
 */

public class ListVideoBean implements Serializable {
    public int videoDuration;
    public String videoId;
    /**
     * The numeric fields are ints here, while VideoBean holds the same names as strings;
     * isFreeVideo defaults to false.
     */
    public int videoSize;
    public String videoName;
    public int videoCalorie;
    public String videoFile;
    public boolean isFreeVideo;//是否免费试看
    public String thumbFile;
}
