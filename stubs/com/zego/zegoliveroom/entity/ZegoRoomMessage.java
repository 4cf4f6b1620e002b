// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public String userID;
    public String userName;
    public int roomRole;
    public String content;
    public long messageID;
    public int messageType;
    public int messageCategory;
}
