/*
 * Exercises the training tab of MainActivity, whose outer list holds rows that each contain an
 * inner strip list. A test reaches a strip by finding the row's inner RecyclerView, then opens the
 * full list through the strip's title. Counts and first texts are checked as the backend changes
 * through logins, purchases, local broadcasts and pull to refresh. Search is opened from the tab's
 * search bar, and its course, studio and coach result lists are checked for each query.
 */
package com.raldedex.qianhong.module.training;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.module.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training tab: its rows, their reloads, and the search it opens. */
@RunWith(RobolectricTestRunner.class)
public class TrainingDashboardTest extends TrainingTestBase {

    private MainActivity main;

    private RecyclerView list() {
        return main.findViewById(R.id.v_recyclerview);
    }

    /** The inner list of a dashboard row (1 my courses, 2 courses, 3 coaches, 4 studios). */
    private RecyclerView strip(int position) {
        return row(list(), position).findViewById(R.id.v_recyclerview);
    }

    private String text(RecyclerView rv, int position, int id) {
        return text(row(rv, position), id);
    }

    private String opened(View clicked) {
        clicked.performClick();
        return startedScreenName();
    }

    private void broadcast(String key) {
        // The extra id t3 is the coach followed in the test, and settling lets the reload that the
        // broadcast triggers finish before the strips are read.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(key).putExtra("id", "t3"));
        settle();
    }

    @Test
    public void dashboardShowsRowsOpensListsAndReloads() throws Exception {
        main = openMain();
        RecyclerView mine = strip(1);
        View mineRow = (View) mine.getParent();
        // Logged out, the my-courses row shows an add button, and that button opens the full
        // course list.
        assertEquals(View.VISIBLE, mineRow.findViewById(R.id.v_togo_add).getVisibility());
        assertEquals(AllCourseActivity.class.getName(), opened(mineRow.findViewById(R.id.v_togo_add)));

        // logging in reloads; the strip shows the first 4 courses, newest first
        signUp("13911110001", "secret1");
        setBalance("13911110001", 200);
        // Five courses are bought before logging in, so the reload on login already sees all of
        // them. The strip still shows only 4.
        for (String c : new String[]{"c1", "c2", "c4", "c6", "c7"}) {
            assertTrue(PayModel.purchaseCourse(c, "").isSuccess());
        }
        logIn("13911110001", "secret1");
        mine = strip(1);
        assertEquals(4, mine.getAdapter().getItemCount());
        assertEquals("壶铃全身训练", text(mine, 0, R.id.v_train_my_course_name));
        assertEquals(MyCourseActivity.class.getName(), opened(((View) mine.getParent()).findViewById(R.id.v_top_title)));

        // star courses, coaches and studios, each title opening its full list
        assertEquals(6, strip(2).getAdapter().getItemCount());
        assertEquals(AllCourseActivity.class.getName(), opened(((View) strip(2).getParent()).findViewById(R.id.v_top_title)));
        assertEquals("林峰教练", text(strip(3), 0, R.id.v_train_star_coach_name));
        assertEquals(AllStartCoachActivity.class.getName(), opened(((View) strip(3).getParent()).findViewById(R.id.v_top_title)));
        assertEquals(2, strip(4).getAdapter().getItemCount());
        assertEquals(StudioListActivity.class.getName(), opened(((View) strip(4).getParent()).findViewById(R.id.v_top_title)));

        // a purchase broadcast reloads my courses, a follow broadcast the star coaches
        assertTrue(PayModel.purchaseCourse("c5", "", "6666").isSuccess());
        broadcast(BaseActivity.BroadcastReceiverKey_PayCourseSuccess);
        assertEquals("会员专享拉伸", text(strip(1), 0, R.id.v_train_my_course_name));
        // Following t3 puts 周航教练 first among the star coaches once the follow broadcast reloads
        // them.
        assertTrue(TrainModel.followMember("t3", "2", "me", "周航教练").isSuccess());
        broadcast(BaseActivity.BroadcastReceiverKey_AddFollow);
        assertEquals("周航教练", text(strip(3), 0, R.id.v_train_star_coach_name));

        // pull to refresh
        assertTrue(TrainModel.removeFollow("t3", "2").isSuccess());
        SwipeRefreshLayout refresh = main.findViewById(R.id.v_training_sfl);
        // The refresh listener is private, so it is read by reflection and called directly.
        // Refreshing is switched on first so the test can see the screen switch it off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle();
        assertEquals("林峰教练", text(strip(3), 0, R.id.v_train_star_coach_name));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void searchFindsCoursesStudiosAndCoachesOrShowsEmpty() {
        main = openMain();
        SearchActivity search = openedBy(main.findViewById(R.id.v_top_search_foreground), SearchActivity.class);

        // An empty query only shows a toast.
        click(search, R.id.v_search_btn);
        assertEquals("请输入搜索内容", latestToast());

        SearchView box = search.findViewById(R.id.v_search);
        // Submitting 燃 matches 2 courses and 1 studio but no coach, so the coach list is hidden
        // and neither empty background shows.
        box.setQuery("燃", true);
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.v_default_bg).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.v_no_course_bg).getVisibility());
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.v_search_result_course)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.v_search_result_studio)).getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.v_search_result_coach).getVisibility());

        // Setting the query without submitting and then pressing the search button still searches,
        // and 教练 matches 3 coaches and no course.
        box.setQuery("教练", false);
        click(search, R.id.v_search_btn);
        settle();
        RecyclerView coaches = search.findViewById(R.id.v_search_result_coach);
        assertEquals(3, coaches.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.v_search_result_course).getVisibility());
        coaches.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent coach = shadowOf(search).getNextStartedActivity();
        // The second coach row starts its screen with coachId t2.
        assertEquals("t2", coach.getStringExtra("coachId"));

        box.setQuery("无此内容", true);
        settle();
        // A query that matches nothing shows the no-course background.
        assertEquals(View.VISIBLE, search.findViewById(R.id.v_no_course_bg).getVisibility());
    }
}
