// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {

    /** errorCode 0 is success; the streams are those published in the room at login. */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
