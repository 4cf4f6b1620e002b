/*
 * Tests for a coach's home screen and for follow state shared across screens, built on
 * TrainingTestBase. Every follow or unfollow click sends a request. The result is checked on the
 * server through TrainModel's isFollow flag, "1" or "0", and on every screen that is already open,
 * none of which is restarted. The fans list of the coach's home and the signed-in user's follow
 * list page in the new state after a follow or unfollow.
 */
package com.raldedex.qianhong.module.training;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.FansActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A coach's home, and following a coach from every screen that shows one. */
@RunWith(RobolectricTestRunner.class)
public class CoachFollowTest extends TrainingTestBase {

    /**
     * Clicks a view already found, such as a row child, and then waits for the follow request and
     * the screen updates.
     */
    private void clickAndSettle(View view) {
        view.performClick();
        settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the server's follow flag for the signed-in user, "1" or "0" as a string.
     */
    private static String followed(String coachId) {
        return TrainModel.getTrainerNewApi(coachId).data.isFollow;
    }

    @Test
    public void coachHomeShowsCountsFollowsRefreshesItsFansAndShares() {
        // An unknown coach id only shows the not-found toast.
        StarCoachHomeActivity.start(host(), "t9");
        started(StarCoachHomeActivity.class);
        assertEquals("教练不存在", latestToast());

        StarCoachHomeActivity.start(host(), "t1");
        StarCoachHomeActivity home = started(StarCoachHomeActivity.class);
        assertEquals("林峰教练", text(home.findViewById(R.id.v_star_coach_name)));
        assertEquals("3|课程|0|粉丝|", textOf(home.findViewById(R.id.v_star_coach_tab)));
        // While signed out, both follow and share lead to the login screen.
        click(home, R.id.v_star_coach_follow);
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        click(home, R.id.toolbar_right_icon_button);
        assertEquals(LoginActivity.class.getName(), startedScreenName());

        // The user signs up while the home screen is open, and the same screen then follows
        // without being restarted.
        UserBean me = signUp("13911110005", "secret1");
        View follow = home.findViewById(R.id.v_star_coach_follow);
        ViewPager pager = home.findViewById(R.id.v_star_coach_vp);
        // pageToEnd returns the row count after all pages are loaded: 3 courses and no fans yet.
        assertEquals(3, pageToEnd(page(pager, 0)));
        assertEquals(0, pageToEnd(page(pager, 1)));
        // Following adds the user to the coach's fans, which the fans page shows once it is paged
        // again.
        clickAndSettle(follow);
        assertEquals("已关注", text(follow));
        assertEquals("1", followed("t1"));
        RecyclerView fans = page(pager, 1);
        assertEquals(1, pageToEnd(fans));
        assertTrue(textOf(row(fans, 0)).contains(me.nikename + "|"));

        // The shared link ends with the coach's id and the user's own invite code.
        click(home, R.id.toolbar_right_icon_button);
        assertTrue(sharedText().endsWith("share?type=coach&id=t1&inviteCode="
                + InviteModel.getInviteInfo().data.inviteCode));

        clickAndSettle(follow);
        assertEquals("关注", text(follow));
        assertEquals(0, pageToEnd(fans));
    }

    @Test
    public void aFollowShowsOnEveryOpenScreenOfTheCoach() {
        signUp("13911110006", "secret1");
        // A page size of 2 makes the three coaches take two loads.
        setPageSize(2);
        AllStartCoachActivity.start(host());
        AllStartCoachActivity coaches = started(AllStartCoachActivity.class);
        RecyclerView rv = coaches.findViewById(R.id.v_all_coach_rv);
        assertEquals(3, pageToEnd(rv));
        // Row 1 is coach t2, and its button toggles both ways against the server.
        View t2 = row(rv, 1).findViewById(R.id.v_all_coach_follow);
        clickAndSettle(t2);
        assertEquals("已关注", text(t2));
        assertEquals("1", followed("t2"));
        clickAndSettle(t2);
        assertEquals("关注", text(t2));
        assertEquals("0", followed("t2"));

        // the coach's home, a course page and a studio follow or unfollow t1 while the list is open
        StarCoachHomeActivity home = openedBy(row(rv, 0).findViewById(R.id.v_all_coach_head),
                StarCoachHomeActivity.class);
        // A follow from the coach's home shows on the still-open list's row for t1.
        clickAndSettle(home.findViewById(R.id.v_star_coach_follow));
        assertEquals("已关注", text(row(rv, 0).findViewById(R.id.v_all_coach_follow)));

        // Course c1 belongs to t1, so its button already shows the follow. Unfollowing there
        // updates the list row too.
        CourseDetailActivity.start(host(), "c1");
        CourseDetailActivity course = started(CourseDetailActivity.class);
        View courseFollow = course.findViewById(R.id.v_course_detail_follow);
        assertEquals("已关注", text(courseFollow));
        clickAndSettle(courseFollow);
        assertEquals("0", followed("t1"));
        assertEquals("关注", text(row(rv, 0).findViewById(R.id.v_all_coach_follow)));

        StudioDetailsActivity.start(host(), "s1");
        StudioDetailsActivity studio = started(StudioDetailsActivity.class);
        ViewPager pager = studio.findViewById(R.id.v_studio_details_vp);
        // The studio's first page lists t1 first. After paging to the end, that row still shows
        // the follow, so reloaded rows read the server state.
        clickAndSettle(row(page(pager, 0), 0).findViewById(R.id.v_studio_details_follow));
        assertEquals("1", followed("t1"));
        assertEquals("已关注", text(row(rv, 0).findViewById(R.id.v_all_coach_follow)));
        assertEquals(2, pageToEnd(page(pager, 0)));
        assertEquals("已关注", text(row(page(pager, 0), 0).findViewById(R.id.v_studio_details_follow)));

        // the follow list unfollows too
        FansActivity.start(host(), 2, QHUser.getMemberId());
        // FansActivity in mode 2 for the user's own id lists the coaches they follow. Unfollowing
        // the only one leaves the no-data background visible.
        FansActivity follows = started(FansActivity.class);
        RecyclerView list = follows.findViewById(R.id.v_fans_rv);
        assertEquals(1, pageToEnd(list));
        clickAndSettle(row(list, 0).findViewById(R.id.v_follow_fans_follow));
        assertEquals(View.VISIBLE, follows.findViewById(R.id.v_no_data_bg).getVisibility());
        assertEquals("0", followed("t1"));
    }
}
