// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (a video renderer, not rebuilt).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    /** Positions in milliseconds. */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
