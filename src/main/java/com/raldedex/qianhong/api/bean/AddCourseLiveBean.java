/*
 * Plain holder for one live session of a course, with public string fields and no behavior; even
 * status and connection count are kept as strings.
 */
package com.raldedex.qianhong.api.bean;

public class AddCourseLiveBean {
    public String createTime;
    public String liveId;
    public String memberId;
    public String partMember;
    public String roomId;

    public String courseId;
    public String liveNo;
    public String streamId;
    public String title;
    public String plainTime;

    public String status;//状态: 1:等待开播, 2:正在直播, 3:直播结束, 4:直播禁播
    public String connectionCount;//当前连接数

}
