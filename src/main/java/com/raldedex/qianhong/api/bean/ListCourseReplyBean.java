/*
 * Holds one reply on a course, naming both replier and receiver by id and nickname, with its
 * content, time and praise count.
 */
package com.raldedex.qianhong.api.bean;

public class ListCourseReplyBean {
    public String replyId;
    public String replierId;//评论人id
    public String receiverId;//接受评论人id
    public String memberAvatar;//评论人头像
    public String createTime;
    public String courseId;
    public String replierNikename;//评论人名称
    public String receiverNikename;//接受人名称
    public String replyContent;
    public int replyPraise;
}
