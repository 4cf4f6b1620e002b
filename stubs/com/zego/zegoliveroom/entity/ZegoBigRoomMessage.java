// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public String userID;
    public String userName;
    public String content;
}
