/*
 * Shared helpers for the course tests: a fixed member phone, a row finder that lays a list out
 * first, and readers of a video player's URL field and play state.
 */
package com.raldedex.qianhong.module.training;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raldedex.qianhong.backend.TestBackend;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.robolectric.util.ReflectionHelpers;

/** The course screens' member, their lists laid out at a fixed size, and reading the player stand-in. */
abstract class CourseTestBase extends TestBackend {

    static final String PHONE = "13900000008";

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        // Without a measure and a layout at this fixed 1080 by 4000 size, the list has no view
        // holders to find.
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String url(StandardGSYVideoPlayer player) {
        return ReflectionHelpers.getField(player, "mUrl");
    }

    static boolean playing(StandardGSYVideoPlayer player) {
        // A start button labelled 暂停 (pause) is taken to mean the video is playing.
        return "暂停".equals(((TextView) player.getStartButton()).getText().toString());
    }
}
