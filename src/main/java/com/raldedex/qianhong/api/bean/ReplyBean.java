/*
 * Holds one reply, naming replier and receiver by id and nickname, with its content and time.
 */
package com.raldedex.qianhong.api.bean;

public class ReplyBean {

    public String replyId;
    public String replierId;
    public String receiverId;
    public String createTime;
    public String receiverNikename;
    public String replierNikename;
    public String replyContent;
}
