package com.raldedex.qianhong.module.training;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.backend.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the training screens: starting them as their callers do, rows, paging, shares. */
abstract class TrainingTestBase extends TestBackend {

    private Activity host;

    /** A plain activity to call the screens' static start(context, ...) from. */
    Activity host() {
        if (host == null) {
            host = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return host;
    }

    /** The activity a static start(app, ...) asked for, created and settled. */
    <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    <T extends Activity> T openedBy(Activity from, View clicked, Class<T> type) {
        clicked.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static String nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** All the texts of a view and its children, joined by '|'. */
    static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of a coach or studio tab page. */
    static RecyclerView page(ViewPager pager, int position) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.v_star_coach_fragment_rv);
    }

    /** Scrolls to the load-more footer until it tells the list has ended; the rows above it. */
    int pageToEnd(RecyclerView rv) {
        for (int i = 0; i < 10; i++) {
            if (rv.getAdapter().getItemCount() == 0) {
                return 0;
            }
            int last = rv.getAdapter().getItemCount() - 1;
            if (textOf(row(rv, last)).contains("没有更多了") && rv.getAdapter().getItemCount() == last + 1) {
                return last;
            }
        }
        throw new AssertionError("the list never ended");
    }

    /** The text the share chooser the activity started carries. */
    static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
