/*
 * Plain holder for one invite code, its validity times and status.
 */
package com.raldedex.qianhong.api.bean;

public class AddInviteCodeBean {
    public String createTime;
    public String endTime;
    public String inviteCode;
    public String inviteId;
    public int inviteStatus;
}
