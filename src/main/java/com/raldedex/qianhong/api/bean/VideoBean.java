/*
 * Holds one course video, with duration, size and calorie all kept as strings; Serializable, as
 * CourseBean lists it.
 */
package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    public String videoDuration;
    public String videoId;
    public String videoSize;
    public String videoName;
    public String videoCalorie;
    public String thumbFile;
}
