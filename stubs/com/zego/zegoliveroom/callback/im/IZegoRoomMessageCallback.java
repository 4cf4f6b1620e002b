// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.callback.im;

public interface IZegoRoomMessageCallback {

    /** errorCode 0: the message went to the room. */
    void onSendRoomMessage(int errorCode, String roomID, long messageID);
}
