// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamRelayCDNInfo;

public interface IZegoLivePublisherExCallback {

    void onRelayCDNStateUpdate(ZegoStreamRelayCDNInfo[] infos, String streamID);
}
