// Stand-in for GSYVideoPlayer's PlayerFactory (a video renderer, not rebuilt): keeps the engine
// class chosen for the players made afterwards.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }
}
