// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.entity;

public class ZegoStreamRelayCDNInfo {
    public String rtmpURL;
    public int state;
}
