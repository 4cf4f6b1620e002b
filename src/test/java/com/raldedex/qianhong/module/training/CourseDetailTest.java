/*
 * Tests for the recorded and live course detail screens, built on CourseTestBase. Each test opens
 * a screen through its production start method and checks what it renders from the backend course,
 * then drives its actions: follow, share, buy or join, and playing a session. c1 is a free
 * recorded course and c2 a paid one. c4 is a paid live course with sessions in three states, and
 * c6 a free live one. Buying is done through PayModel plus the pay-success local broadcast, after
 * which the open screen reloads.
 */
package com.raldedex.qianhong.module.training;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.module.live.SingleAnchorPlayActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Course details: recorded (CourseDetailActivity) and live (CourseDetailActivityLive). */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest extends CourseTestBase {

    /**
     * Picks the start method by class. Any class other than CourseDetailActivity takes the live
     * route.
     */
    private <T extends Activity> T open(Class<T> cls, String courseId) {
        if (cls == CourseDetailActivity.class) {
            CourseDetailActivity.start(host(), courseId);
        } else {
            CourseDetailActivityLive.start(host(), courseId);
        }
        return started(cls);
    }

    /**
     * Clicks the child with the given id in a row, or the whole row when id is 0. It returns the
     * row so the caller can check views in it after the click.
     */
    private static View click(RecyclerView list, int position, int id) {
        View row = row(list, position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        return row;
    }

    @Test
    public void paidRecordedCourseShowsCoachPriceTabsPreviewFollowAndShare() throws Exception {
        signUp(PHONE, "abc123");
        CourseDetailActivity a = open(CourseDetailActivity.class, "c2");
        assertEquals("腹肌撕裂者", text(a, R.id.v_course_detail_introduce));
        assertEquals("林峰教练", text(a, R.id.v_course_detail_coach_name));
        assertEquals("共3节", text(a, R.id.v_course_num));
        assertEquals("¥9.9立即购买", text(a, R.id.v_course_detail_start_sport));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.v_course_details_detail)).getChildCount());

        ((ViewPager) a.findViewById(R.id.v_course_detail_vp)).setCurrentItem(1);
        // Switching to the second tab only fills the session list once settled.
        settle();
        RecyclerView list = a.findViewById(R.id.v_course_detail_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The first session is a free preview: its tag is visible and it opens the player with
        // isFreeVideo true. The second has no tag and leads to payment, since c2 is not bought.
        assertEquals(View.VISIBLE, click(list, 0, R.id.v_start_sport).findViewById(R.id.v_tag).getVisibility());
        Intent preview = startedIntent(VideoPlayActivity.class);
        assertTrue(preview.getBooleanExtra("isFreeVideo", false));
        assertEquals(View.GONE, click(list, 1, R.id.v_start_sport).findViewById(R.id.v_tag).getVisibility());
        assertEquals(PayCourseActivity.class.getName(), startedScreenName());

        click(a, R.id.v_course_detail_follow);
        settle();
        assertEquals("已关注", text(a, R.id.v_course_detail_follow));
        assertEquals("1", TrainModel.getCourse("c2").data.isFollow);

        // The signed-in share link carries the invite code parameter.
        click(a, R.id.v_course_share);
        assertTrue(sharedText().contains("share?type=course&id=c2&inviteCode="));

        // On an unbought paid course the start button leads to payment.
        click(a, R.id.v_course_detail_start_sport);
        assertEquals(PayCourseActivity.class.getName(), startedScreenName());
    }

    @Test
    public void shareWithoutInviteInfoSendsThePlainLinkAndNothingWithoutTheCourse() throws Exception {
        signUp(PHONE, "abc123");
        // a login on another phone ends this one's session, so the invite info comes back empty
        UserModel.login(PHONE, "abc123", null);
        // Without invite info, the link ends right after the course id.
        click(open(CourseDetailActivity.class, "c2"), R.id.v_course_share);
        assertTrue(sharedText().endsWith("share?type=course&id=c2"));
        click(open(CourseDetailActivityLive.class, "c4"), R.id.v_course_share);
        assertTrue(sharedText().endsWith("share?type=course&id=c4"));

        // For an unknown course, share on either screen opens nothing, and the not-found toast is
        // shown.
        click(open(CourseDetailActivity.class, "c99"), R.id.v_course_share);
        click(open(CourseDetailActivityLive.class, "c99"), R.id.v_course_share);
        assertEquals("课程不存在", latestToast());
        assertNull(startedScreenName());
    }

    @Test
    public void freeRecordedCourseAsksForLoginThenJoinsAndPlays() throws Exception {
        // Signed out, starting leads to login. After sign-up, the same click joins the free
        // course, marks it purchased on the server, plays it and changes the button text. A later
        // click plays directly.
        CourseDetailActivity a = open(CourseDetailActivity.class, "c1");
        click(a, R.id.v_course_detail_start_sport);
        assertEquals(LoginActivity.class.getName(), startedScreenName());

        signUp(PHONE, "abc123");
        click(a, R.id.v_course_detail_start_sport);
        settle();
        assertEquals(VideoPlayActivity.class.getName(), startedScreenName());
        assertEquals("1", TrainModel.getCourse("c1").data.isPurchase);
        assertEquals("开始运动", text(a, R.id.v_course_detail_start_sport));
        click(a, R.id.v_course_detail_start_sport);
        assertEquals(VideoPlayActivity.class.getName(), startedScreenName());
    }

    @Test
    public void liveCourseShowsSessionsHeaderReplayAndOpensRoomsOnceBought() throws Exception {
        signUp(PHONE, "abc123");
        CourseDetailActivityLive a = open(CourseDetailActivityLive.class, "c4");
        assertEquals("¥29.9立即购买", text(a, R.id.v_course_details_start_sport));
        assertEquals("已更新3节", text(a, R.id.v_live_course_state));
        StandardGSYVideoPlayer header = a.findViewById(R.id.v_course_detail_player);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The header player plays the replay of the first session.
        assertTrue(url(header).endsWith("/qiniu/video/replay_room_l41.mp4"));
        assertTrue(playing(header));

        RecyclerView lives = a.findViewById(R.id.v_live_video);
        // Session states are checked in list order: replay, live, waiting.
        String[] states = {"回放", "直播中", "等待开播"};
        for (int i = 0; i < 3; i++) {
            View row = row(lives, i).itemView;
            assertEquals(states[i], ((TextView) row.findViewById(R.id.v_course_details_live_huifang)).getText());
        }
        // Before buying, tapping a session leads to payment.
        click(lives, 0, 0);
        assertEquals(PayCourseActivity.class.getName(), startedScreenName());

        setBalance(PHONE, 29.9);
        assertTrue(PayModel.purchaseCourse("c4", "").isSuccess());
        // After the purchase on the server, this local broadcast makes the open screen reload. The
        // start button then shows joined and is disabled, the replay row opens RePlayActivity with
        // the relative video path, and the live row opens the anchor play screen.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("BroadcastReceiverKey_PayCourseSuccess"));
        settle();
        assertEquals("已加入课程", text(a, R.id.v_course_details_start_sport));
        assertFalse(a.findViewById(R.id.v_course_details_start_sport).isEnabled());
        click(lives, 0, 0);
        Intent replay = startedIntent(RePlayActivity.class);
        assertEquals("video/replay_room_l41.mp4", replay.getStringExtra(RePlayActivity.REPLAYURL));
        click(lives, 1, 0);
        assertEquals(SingleAnchorPlayActivity.class.getName(), startedScreenName());
    }

    @Test
    public void freeLiveCourseJoinsAndAFinishedSessionWithoutReplayWaits() throws Exception {
        signUp(PHONE, "abc123");
        CourseDetailActivityLive a = open(CourseDetailActivityLive.class, "c6");
        assertEquals("加入课程", text(a, R.id.v_course_details_start_sport));
        // A free live course joins with one click and no payment. Its first session has ended
        // without a replay, so tapping it only shows a toast.
        click(a, R.id.v_course_details_start_sport);
        settle();
        assertEquals("已加入课程", text(a, R.id.v_course_details_start_sport));
        assertEquals("1", TrainModel.getCourse("c6").data.isPurchase);

        click(a.findViewById(R.id.v_live_video), 0, 0);
        assertEquals("录像正在生成中...", latestToast());
    }
}
