/*
 * Checks the Mine tab of MainActivity, the following and fans lists in FansActivity, and the
 * feedback screen's logout, using the TestBackend helpers under Robolectric. In the first test the
 * tab stays open while logIn and logout switch the current user, so the checks rely on the tab
 * refreshing itself. ROWS and SCREENS are parallel arrays: for a logged-in user, the row at each
 * index must open the screen at the same index. When logged out, every row except About sends the
 * user to LoginActivity.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.home.MainActivity;
import com.raldedex.qianhong.module.live.MyLiveCourseActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.MyCourseActivity;
import com.raldedex.qianhong.module.training.StarCoachHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab (MimeFragment), the followers and following lists, and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends TestBackend {

    /**
     * Row views and the screens they open, matched index for index. Both arrays hold eight entries
     * and must keep the same length and order.
     */
    private static final int[] ROWS = {R.id.v_head_image, R.id.v_setting_follow, R.id.v_setting_coach,
            R.id.v_setting_wallet, R.id.v_setting_calorie_wallet, R.id.v_setting_youhuiquan,
            R.id.v_setting_inviting_friends, R.id.v_setting_about};
    private static final Class<?>[] SCREENS = {UserInfoActivity.class, FansActivity.class, IAmCoachActivity.class,
            WalletActivity.class, CalorieWalletActivity.class, YouHuiQuanActivity.class, InviteActivity.class,
            AboutActivity.class};

    /**
     * Set by openMineTab, so the activity hosting the tab stays referenced for the rest of the
     * test.
     */
    private MainActivity main;

    private View openMineTab() {
        main = openMain();
        // The Mine tab is at index 2 on the main screen.
        return showTab(main, 2);
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachRowLoginFirst() {
        View mine = openMineTab();
        assertEquals("未登录", text(mine, R.id.v_username));
        TextView row = mine.findViewById(R.id.v_setting_wallet).findViewById(R.id.v_name);
        // The row label colour must have a luminance above 0.5, so it reads as light text on the
        // tab's dark background.
        assertTrue("light on the dark background", Color.luminance(row.getCurrentTextColor()) > 0.5f);
        // When logged out, the courses row is shown and the live row is hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.v_setting_course).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.v_setting_my_live).getVisibility());
        for (int i = 0; i < ROWS.length; i++) {
            click(mine, ROWS[i]);
            // About is the only row that opens without a login.
            Class<?> expected = SCREENS[i] == AboutActivity.class ? AboutActivity.class : LoginActivity.class;
            assertEquals(expected.getName(), startedScreenName());
        }

        // The tab is still open, and logging in refreshes it in place with the coach's name,
        // motto, sex icon and counts.
        logIn("13800000001", "123456");
        assertEquals("林峰教练", text(mine, R.id.v_username));
        assertEquals("汗水不会说谎", text(mine, R.id.v_user_desc));
        assertEquals(R.mipmap.icon_man, shadowOf(((android.widget.ImageView) mine.findViewById(R.id.v_user_sex))
                .getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.v_userDynamicFoolowView).getVisibility());
        assertEquals("3", text(mine, R.id.v_course_number));
        assertEquals("0", text(mine, R.id.v_fans_number));
        // For this coach the courses row is hidden, and the live-course row opens
        // MyLiveCourseActivity instead.
        assertEquals(View.GONE, mine.findViewById(R.id.v_setting_course).getVisibility());
        click(mine, R.id.v_setting_my_live);
        assertEquals(MyLiveCourseActivity.class.getName(), startedScreenName());
        for (int i = 0; i < ROWS.length; i++) {
            click(mine, ROWS[i]);
            assertEquals(SCREENS[i].getName(), startedScreenName());
        }
        click(mine, R.id.toolbar_right_icon_button);
        assertEquals(SettingActivity.class.getName(), startedScreenName());

        // Switching to another coach and then logging out both show up in the open tab. Once
        // logged out, the courses row leads to LoginActivity.
        logIn("13800000002", "123456");
        assertEquals("苏晴教练", text(mine, R.id.v_username));
        QHUser.logout();
        settle();
        assertEquals("未登录", text(mine, R.id.v_username));
        click(mine, R.id.v_setting_course);
        assertEquals(LoginActivity.class.getName(), startedScreenName());
    }

    @Test
    public void aMemberSeesMyCoursesAndNoCounts() {
        signUp("13912340001", "secret1");
        View mine = openMineTab();
        // A signed-up member gets the default name from the phone number's last four digits.
        // Unlike a coach, the member sees no follow counts and no live row, and the courses row
        // opens MyCourseActivity.
        assertEquals("用户0001", text(mine, R.id.v_username));
        assertEquals(View.GONE, mine.findViewById(R.id.v_userDynamicFoolowView).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.v_setting_my_live).getVisibility());
        click(mine, R.id.v_setting_course);
        assertEquals(MyCourseActivity.class.getName(), startedScreenName());
    }

    @Test
    public void followingListPagesOpensACoachAndUnfollows() {
        signUp("13912340002", "secret1");
        // The member follows two coaches before the tab is opened, and the list is then loaded
        // with a page size of 1.
        assertTrue(TrainModel.followMember("t1", "2", "我", "林峰教练").isSuccess());
        assertTrue(TrainModel.followMember("t2", "2", "我", "苏晴教练").isSuccess());
        setPageSize(1);
        click(openMineTab(), R.id.v_setting_follow);
        FansActivity fans = started(FansActivity.class);
        settle();
        RecyclerView list = fans.findViewById(R.id.v_fans_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Rows keep the follow order (t1's coach first, t2's second), and both are marked as
        // followed.
        assertEquals("林峰教练", text(first, R.id.v_follow_fans_name));
        assertEquals("苏晴教练", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.v_follow_fans_name));
        assertEquals("已关注", text(first, R.id.v_follow_fans_follow));

        // Tapping the avatar opens that coach's home page with coachId t1.
        click(first, R.id.v_follow_fans_head);
        assertEquals("t1", startedIntent(StarCoachHomeActivity.class).getStringExtra("coachId"));
        // Unfollowing removes the follow in the backend and the row from the list, so the second
        // coach moves up to position 0. Unfollowing that coach too empties the list and shows the
        // "暂无关注～" placeholder.
        click(first, R.id.v_follow_fans_follow);
        settle();
        assertTrue(TrainModel.getMemberFansList(1, "t1").data.isEmpty());
        assertEquals("苏晴教练", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.v_follow_fans_name));
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.v_follow_fans_follow);
        settle();
        assertEquals(View.VISIBLE, fans.findViewById(R.id.v_no_data_bg).getVisibility());
        assertEquals("暂无关注～", text(fans.getWindow().getDecorView(), R.id.v_no_data_text));
    }

    @Test
    public void aCoachsFansCountOpensTheFansListWithoutFollowButtons() {
        signUp("13912340003", "secret1");
        // A member follows coach t1, so that coach's Mine tab shows 1 fan.
        assertTrue(TrainModel.followMember("t1", "2", "我", "林峰教练").isSuccess());
        logIn("13800000001", "123456");
        View mine = openMineTab();
        assertEquals("1", text(mine, R.id.v_fans_number));
        click(mine, R.id.v_fans_number);
        Intent intent = startedIntent(FansActivity.class);
        // Tapping the fans count starts FansActivity with type 1; the default of 0 given to
        // getIntExtra would fail the check. The activity is then opened with that same intent.
        assertEquals(1, intent.getIntExtra("type", 0));
        FansActivity fans = open(FansActivity.class, intent);
        RecyclerView list = fans.findViewById(R.id.v_fans_rv);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("用户0003", text(row, R.id.v_follow_fans_name));
        // In fans mode the rows have no follow button, and tapping an avatar starts nothing.
        assertEquals(View.GONE, row.findViewById(R.id.v_follow_fans_follow).getVisibility());
        click(row, R.id.v_follow_fans_head);
        assertEquals(null, shadowOf(fans).getNextStartedActivity());
        assertEquals(View.GONE, fans.findViewById(R.id.v_no_data_bg).getVisibility());
    }

    @Test
    public void feedbackLogsOutAndCloses() {
        signUp("13912340004", "secret1");
        FeedbackActivity.start(host());
        FeedbackActivity feedback = started(FeedbackActivity.class);
        // The logout control on the feedback screen clears the login and closes the screen.
        click(feedback, R.id.v_logout);
        assertFalse(QHUser.isLogin());
        assertTrue(feedback.isFinishing());
    }
}
