// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID;
    public String userName;
    /** ZegoIM.UserUpdateFlag */
    public int updateFlag;
    /** ZegoConstants.RoomRole */
    public int roomRole;
}
