/*
 * Holds one live session of a course with its times, stream and room identifiers and replay URL;
 * Serializable, as CourseDetailsBean lists it.
 */
package com.raldedex.qianhong.api.bean;

import java.io.Serializable;

public class LiveCourseListBean implements Serializable{

    public String status;
    public String plainTime;
    public String courseId;
    public String endTime;
    public String memberId;
    public String title;

    public String liveNo;
    public String liveId;
    public String startTime;
    public String streamId;
    public String createTime;
    public String roomId;
    public String partMember;
    public String replayUrl;

    public String connectionCount;

    //其它参数
    public String statusInstruction;
    /**
     * Extra display field like statusInstruction; it stays null unless set.
     */
    public String picUrl;

}
