/*
 * Runs the app's first screens: WelcomeActivity shows a three-page guide on first run and a single
 * page with a timed hand-off otherwise, then MainActivity hosts three tab fragments. The first-run
 * choice comes from the "isFirstRun" shared preference, which the second test sets to false before
 * creating the activity. Timed behaviour is checked by advancing the main looper just short of or
 * just past the two-second delays.
 */
package com.raldedex.qianhong.module.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.module.calorie.CalorieFragment;
import com.raldedex.qianhong.module.mine.MimeFragment;
import com.raldedex.qianhong.module.training.TrainingFragment;
import com.raldedex.qianhong.widget.TabItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the welcome guide or page, then the three tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestBackend {

    /**
     * Returns the drawable resource id the ImageView's current image was created from, which tells
     * the highlighted page dot from a plain one.
     */
    private static int dotOf(WelcomeActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The tab indicators, wherever the host put them (Robolectric's TabHost keeps them itself). */
    private static void collect(View view, List<TabItemView> out) {
        // Stops descending at a TabItemView, so its own children are not searched; order follows
        // the view tree, which is the order the test indexes tabs by.
        if (view instanceof TabItemView) {
            out.add((TabItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstRunGuidesToMainActivityWhoseTabsSwitch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.v_welcome_vp);
        View enter = welcome.findViewById(R.id.v_welcome_next);
        assertEquals(3, pager.getAdapter().getCount());
        // The dot of the page shown is white; moving to page 1 moves the white dot to the second
        // image and turns the first back to the default one.
        assertEquals(R.drawable.white_point, dotOf(welcome, R.id.v_welcome_img1));

        pager.setCurrentItem(1);
        assertEquals(R.drawable.white_point, dotOf(welcome, R.id.v_welcome_img2));
        assertEquals(R.drawable.welcome_default_point, dotOf(welcome, R.id.v_welcome_img1));
        // The enter button appears only on the last page, index 2.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        // Entering starts MainActivity and finishes the guide, so it is not left behind in the
        // back stack.
        Intent next = startedIntent(MainActivity.class);
        assertTrue(welcome.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        Class<?>[] fragments = {TrainingFragment.class, CalorieFragment.class, MimeFragment.class};
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentTab(i);
            // Settling lets the tab switch's fragment transaction run before the fragment is
            // looked up by the tab's tag.
            settle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            assertTrue(fragments[i].isInstance(shown));
            assertNotNull(shown.getView());
            List<TabItemView> indicators = new ArrayList<>();
            collect(tabs, indicators);
            assertEquals(3, indicators.size());
            for (int j = 0; j < 3; j++) {
                TextView label = indicators.get(j).findViewById(R.id.v_tab_text);
                // The selected tab's label is green, 0xFF0FC583, and every other label grey,
                // 0xFF999999; for tab 1 only the second label is green.
                assertEquals(i == j ? 0xFF0FC583 : 0xFF999999, label.getCurrentTextColor());
            }
        }
    }

    @Test
    public void laterRunShowsTheWelcomePageThenMainAfterTwoSecondsUnlessLeftBefore() {
        // commit writes the flag at once, before the activity reads it on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstRun", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(1, ((ViewPager) welcome.findViewById(R.id.v_welcome_vp)).getAdapter().getCount());
        assertEquals(View.GONE, welcome.findViewById(R.id.v_welcome_img1).getVisibility());

        // 1900 ms falls short of the two-second delay and another 200 ms passes it, so
        // MainActivity must start between 1.9 and 2.1 seconds.
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(welcome.isFinishing());
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), startedScreenName());
        assertTrue(welcome.isFinishing());

        // A second welcome page is left with back and destroyed before its delay ends; running the
        // clock 2.1 seconds further must start nothing, so leaving cancels the pending hand-off.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(welcome.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(startedScreenName());
    }

    @Test
    public void aSecondBackWithinTwoSecondsClosesMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Waiting 2.1 seconds puts the second press outside the two-second window, so it counts as
        // a first press again; the third comes within the window and closes the screen.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
