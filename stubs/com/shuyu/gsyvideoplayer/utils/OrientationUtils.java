// Stand-in for GSYVideoPlayer's OrientationUtils (a video renderer, not rebuilt): turns the
// activity to landscape and back on request; it follows no orientation sensor.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private int mIsLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
    }

    /** 1 in landscape, 0 in portrait. */
    public int getIsLand() {
        return mIsLand;
    }

    /** Switches between landscape and portrait. */
    public void resolveByClick() {
        mIsLand = mIsLand == 0 ? 1 : 0;
        mActivity.setRequestedOrientation(mIsLand == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait when in landscape. */
    public void backToProtVideo() {
        if (mIsLand > 0) {
            resolveByClick();
        }
    }

    /** No sensor listener is registered here, so there is nothing to release. */
    public void releaseListener() {
    }
}
