package com.raldedex.qianhong.module.training;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raldedex.qianhong.backend.TestBackend;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Starting the course screens as their callers do, and reading the player stand-in. */
abstract class CourseTestBase extends TestBackend {

    static final String PHONE = "13900000008";

    /** A plain activity to start a screen from, as the list rows that open it do. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String url(StandardGSYVideoPlayer player) {
        return ReflectionHelpers.getField(player, "mUrl");
    }

    static boolean playing(StandardGSYVideoPlayer player) {
        return "暂停".equals(((TextView) player.getStartButton()).getText().toString());
    }
}
