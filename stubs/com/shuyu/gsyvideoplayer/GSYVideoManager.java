// Stand-in for GSYVideoPlayer's GSYVideoManager (a video renderer, not rebuilt).
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    /** Stops every player in the process. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer.releaseAll();
    }

    /** Closes the full-window player of the context's activity; false when none is open. */
    public static boolean backFromWindowFull(Context context) {
        return StandardGSYVideoPlayer.closeFullWindow(context);
    }
}
