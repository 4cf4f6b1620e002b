/*
 * Holds one follower or followed member; isFollow starts as "0" unless set.
 */
package com.raldedex.qianhong.api.bean;

public class FollowFansBean {
    public String memberId;
    public String nikename;//昵称
    public String memberAvatar;//头像
    public String partMember;//学员信息
    public String isFollow = "0";//1：是，0：不是
}
