package com.raldedex.qianhong.api.bean;

/**
 *  "rewardNumber": "string",
 *  "memberId": "string",
 *  "inviteReward": "string",
 *  "inviteNumber": "string",
 *  "inviteCode": "string",
 *  "partMember": "string",
 *  "createTime": "string",
 *  "inviteUrl": "string"
 */
public class GetInviteInfoBean {
    /**
     * Every field is a String, as in the sample above, so the counts need parsing before
     * arithmetic.
     */
    public String rewardNumber;
    public String memberId;
    public String inviteReward;
    public String inviteNumber;
    public String inviteCode;
    public String partMember;
    public String createTime;
    public String inviteUrl;
}
