package com.raldedex.qianhong.api.bean;

/**
 * "roomId": "string",
 "content": "string",
 "memberId": "string",
 "createTime": "string",
 "partMember": "string",
 "id": "string"
 */
public class CharRecordBean {
    public String id;
    public String memberId;
    /**
     * nikename is not in the sample fields above; the other six are.
     */
    public String nikename;
    public String roomId;
    public String partMember;
    public String content;
    public String createTime;
}
