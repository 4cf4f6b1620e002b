/*
 * Checks the training list screens against the backend's paged data. Each test sets a page size,
 * starts a screen and calls pageToEnd, which scrolls until the load-more footer says the list has
 * ended and then counts the rows. It also checks row texts and what a row or title opens. Share
 * texts are checked too, built from the server's base URL and, when a member is signed in, the
 * invite code. Some screens are started directly, and one fragment is hosted in a bare
 * BaseActivity.
 */
package com.raldedex.qianhong.module.training;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.view.MyToolbar;
import com.raldedex.qianhong.module.home.MainActivity;
import com.raldedex.qianhong.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The course, my-course and studio lists, paged, and the screens nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class TrainingListsTest extends TrainingTestBase {

    @Test
    public void allCoursesPageToTheEndAndShareTheirLink() {
        // At 2 per page the 7 courses span four pages, so reaching 7 shows that every later page
        // was requested and appended.
        setPageSize(2);
        AllCourseActivity.start(host());
        AllCourseActivity all = started(AllCourseActivity.class);
        RecyclerView rv = all.findViewById(R.id.v_recommend_course_rv);
        assertEquals(7, pageToEnd(rv));
        // Row texts end each view with '|', so the trailing bar pins the full course name rather
        // than a prefix.
        assertTrue(textOf(row(rv, 6)).contains("壶铃全身训练|"));

        click(all, R.id.toolbar_right_icon_button);
        // The share text ends with a newline and then the all-courses link on the test server.
        assertTrue(sharedText().endsWith("\n" + server.getBaseUrl() + "share?type=allCourse"));
    }

    @Test
    public void myCoursesNeedALoginShowGoBuyThenThePurchases() {
        MainActivity main = openMain();
        showTab(main, 2);
        // Logged out, the my-courses entry on tab 2 opens login instead.
        click(main, R.id.v_setting_course);
        assertEquals(LoginActivity.class.getName(), startedScreenName());

        signUp("13911110002", "secret1");
        MyCourseActivity mine = openedBy(main.findViewById(R.id.v_setting_course), MyCourseActivity.class);
        // A new member has no courses, so the empty background and its go-buy button show.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.v_no_data_bg).getVisibility());
        click(mine, R.id.v_goto_buy);
        assertEquals(AllCourseActivity.class.getName(), startedScreenName());

        setPageSize(2);
        for (String c : new String[]{"c1", "c6"}) {
            assertTrue(PayModel.purchaseCourse(c, "").isSuccess());
        }
        // c5 needs the private code 6666, and it brings the total to 3 purchases to page through
        // at 2 per page.
        assertTrue(PayModel.purchaseCourse("c5", "", "6666").isSuccess());
        MyCourseActivity.start(host());
        mine = started(MyCourseActivity.class);
        RecyclerView rv = mine.findViewById(R.id.v_recyclerview);
        assertEquals(3, pageToEnd(rv));
        assertEquals(View.GONE, mine.findViewById(R.id.v_no_data_bg).getVisibility());
        assertTrue(textOf(row(rv, 2)).contains("零基础燃脂HIIT|"));
        row(rv, 1).performClick();
        // Row 1 opens the live course details screen rather than the plain one.
        assertEquals(CourseDetailActivityLive.class.getName(), startedScreenName());
    }

    @Test
    public void studiosPageAndADetailShowsItsCoachesCoursesAndSharesTheInviteLink() {
        // At one studio per page, the second studio only appears after a second page loads.
        setPageSize(1);
        StudioListActivity.start(host());
        StudioListActivity list = started(StudioListActivity.class);
        RecyclerView rv = list.findViewById(R.id.v_recyclerview);
        assertEquals(2, pageToEnd(rv));

        StudioDetailsActivity details = openedBy(row(rv, 0).findViewById(R.id.v_clickview), StudioDetailsActivity.class);
        assertEquals("燃动健身工作室", ((MyToolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(textOf(details.findViewById(R.id.v_studio_details_introduction)).contains("专注燃脂"));
        // The tab bar holds exactly two titles, coaches then courses.
        assertEquals("教练|课程|", textOf(details.findViewById(R.id.v_studio_details_tab)));
        ViewPager pager = details.findViewById(R.id.v_studio_details_vp);
        RecyclerView coaches = page(pager, 0);
        assertEquals(2, pageToEnd(coaches));
        assertTrue(textOf(row(coaches, 1)).contains("周航教练|"));
        // The course page's list is read only after the pager has moved to it and settled.
        pager.setCurrentItem(1);
        settle();
        assertEquals(5, pageToEnd(page(pager, 1)));

        // Logged out, sharing opens login. Once signed up, the studio link carries the member's
        // invite code.
        click(details, R.id.toolbar_right_icon_button);
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        signUp("13911110003", "secret1");
        settle();
        click(details, R.id.toolbar_right_icon_button);
        assertTrue(sharedText().endsWith("share?type=studio&id=s1&inviteCode="
                + InviteModel.getInviteInfo().data.inviteCode));
    }

    @Test
    public void aFollowChangeReloadsTheStudiosWhileTheListIsScrolled() {
        StudioListActivity.start(host());
        StudioListActivity list = started(StudioListActivity.class);
        RecyclerView rv = list.findViewById(R.id.v_recyclerview);
        // a short window: only the first row shows, and the user scrolls before the reload answers
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100);
        LocalBroadcastManager.getInstance(list).sendBroadcastSync(new Intent("BroadcastReceiverKey_AddFollow"));
        rv.scrollBy(0, 1000);
        settle();
        assertEquals(2, pageToEnd(rv));
    }

    @Test
    public void aStudioAndACoachShareThePlainLinkWhenTheInviteInfoIsMissing() {
        signUp("13911110005", "secret1");
        // a login on another phone ends this one's session, so the invite info comes back empty
        UserModel.login("13911110005", "secret1", null);
        StudioDetailsActivity.start(host(), "s1");
        click(started(StudioDetailsActivity.class), R.id.toolbar_right_icon_button);
        assertTrue(sharedText().endsWith("share?type=studio&id=s1"));
        StarCoachHomeActivity.start(host(), "t1");
        click(started(StarCoachHomeActivity.class), R.id.toolbar_right_icon_button);
        assertTrue(sharedText().endsWith("share?type=coach&id=t1"));
    }

    @Test
    public void unopenedScreensWorkWhenStarted() {
        CourseListActivity.start(host());
        // Logged out, CourseListActivity sends the user to login first.
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        signUp("13911110004", "secret1");
        assertTrue(PayModel.purchaseCourse("c1", "").isSuccess());
        CourseListActivity.start(host());
        CourseListActivity courses = started(CourseListActivity.class);
        RecyclerView rv = courses.findViewById(R.id.v_recyclerview);
        // The single course bought appears as the only row.
        assertEquals(1, pageToEnd(rv));
        assertTrue(textOf(row(rv, 0)).contains("零基础燃脂HIIT"));

        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StarCoachFollowFragment()).commitNow();
        settle();
        RecyclerView follows = host.findViewById(R.id.v_star_coach_fragment_rv);
        assertEquals(11, follows.getAdapter().getItemCount());
        // The follow list shows 11 rows, and the first row's text begins 哈哈  0.
        assertTrue(textOf(row(follows, 0)).startsWith("哈哈  0|"));
    }
}
