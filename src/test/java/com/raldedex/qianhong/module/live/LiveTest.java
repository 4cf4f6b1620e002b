/*
 * Exercises the live-course screens for coaches and viewers against the test backend and the Zego
 * room classes. A coach lists, creates and pages through courses, then adds, edits, deletes,
 * starts and ends the sessions of one course; each child screen is started for a result and the
 * list reloads when the test hands that result back. A viewer watches a room in which the test's
 * own ZegoLiveRoom, anchor, publishes a stream and records what it hears, so a chat line can be
 * checked on both sides. The player controller and the anchor are closed in leaveRooms after every
 * test.
 */
package com.raldedex.qianhong.module.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.bean.LiveCourseListBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.view.MyToolbar;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.SharedPrefUtils;
import com.raldedex.qianhong.widget.AddPicView;
import com.raldedex.qianhong.widget.dialog.ChatRecordDialog;
import com.example.zegolive.widgets.ViewLive;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A coach's live courses and sessions, watching a live class with chat, the custom push screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends TestBackend {

    /**
     * The coach's side of the room, driven by the test itself through anchorPublishes.
     */
    private final ZegoLiveRoom anchor = new ZegoLiveRoom();
    /**
     * Each room message the anchor heard, as "name:content" from the first message of each
     * delivery.
     */
    private final List<String> anchorHeard = new ArrayList<>();
    /**
     * Set by watch so leaveRooms can destroy the player screen.
     */
    private ActivityController<SingleAnchorPlayActivity> player;

    @After
    public void leaveRooms() {
        // Null when the test opened no player, as in the coach tests.
        if (player != null) {
            player.destroy();
        }
        anchor.logoutRoom();
    }

    private static View row(RecyclerView rv, int position) {
        // Only a bound position has a holder, so callers scroll and settle before reading a row
        // further down the list.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void scrollToEnd(RecyclerView rv) {
        // Each pass scrolls to the current last row and settles, which lets the list load its next
        // page and grow; with a page size of 1, three passes bring in the three items the tests
        // expect.
        for (int i = 0; i < 3; i++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            settle();
        }
    }

    @Test
    public void myLiveCoursesListsTheCoachsLiveCoursesPagedAndOpensSessionsAndCreation() {
        logIn("13800000002", "123456");
        MyLiveCourseActivity.start(host());
        MyLiveCourseActivity empty = started(MyLiveCourseActivity.class);
        // The coach logged in first has no live courses, so the empty-state text shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.v_no_data_text).getVisibility());

        logIn("13800000001", "123456");
        assertTrue(LiveModel.saveCourse("晚间拉伸直播", "img/x.png", "", "tt4", "拉伸", "健身新手", "无", "1", "100",
                "1", "19.9", "1", "6").isSuccess());
        // One course per page spreads the three courses over three pages, so the count of 3 also
        // shows paging works.
        setPageSize(1);
        MyLiveCourseActivity.start(host());
        MyLiveCourseActivity mine = started(MyLiveCourseActivity.class);
        RecyclerView rv = mine.findViewById(R.id.v_recyclerview);
        scrollToEnd(rv);
        assertEquals(View.GONE, mine.findViewById(R.id.v_no_data_text).getVisibility());
        assertEquals(3, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        settle();
        // The newly saved course comes first with its price 19.9 shown as ￥19.9 and a grade
        // joining a level word with its 6 sessions, while the next course is shown as free.
        assertEquals("晚间拉伸直播", text(row(rv, 0), R.id.v_live_course_name));
        assertEquals("￥19.9", text(row(rv, 0), R.id.v_live_course_price));
        assertEquals("初级6节", text(row(rv, 0), R.id.v_live_course_grade));
        assertEquals("居家有氧操直播", text(row(rv, 1), R.id.v_live_course_name));
        assertEquals("免费", text(row(rv, 1), R.id.v_live_course_price));

        // Opening a course passes its id and the coach's nickname to the sessions list.
        row(rv, 1).performClick();
        Intent sessions = startedIntent(MyLiveListActivity.class);
        assertEquals("c6", sessions.getStringExtra(MyLiveListActivity.COURSEID));
        assertEquals("林峰教练", sessions.getStringExtra(MyLiveListActivity.NIKENAME));
        click(mine, R.id.toolbar_right_text_button);
        ShadowActivity.IntentForResult create = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(CreateLiveCourseActivity.class.getName(), create.intent.getComponent().getClassName());
        // Creation is started for a result with request code 1000.
        assertEquals(1000, create.requestCode);
    }

    @Test
    public void createLiveCourseUploadsTheImagesAndTheListShowsIt() {
        logIn("13800000001", "123456");
        MyLiveCourseActivity.start(host());
        MyLiveCourseActivity mine = started(MyLiveCourseActivity.class);
        click(mine, R.id.toolbar_right_text_button);
        Intent intent = shadowOf(mine).getNextStartedActivityForResult().intent;
        CreateLiveCourseActivity c = open(CreateLiveCourseActivity.class, intent);
        // The form is checked in order and stops at the first gap: with nothing filled in, the
        // name is reported.
        click(c, R.id.v_confirm_create);
        assertEquals("请输入课程名称", latestToast());

        type(c, R.id.v_create_live_course_name, "燃脂搏击直播");
        pickImage(c.findViewById(R.id.v_create_live_course_add_img), albumImage("cover"));
        ViewGroup details = c.findViewById(R.id.v_create_live_course_add_detail);
        pickImage((AddPicView) details.getChildAt(0), albumImage("d1"));
        pickImage((AddPicView) details.getChildAt(1), albumImage("d2"));
        click(c, R.id.v_create_live_train_type);
        // Option 4 of the training types shows as 力量 and is saved as type id tt5, option 1 of the
        // groups is saved as 减脂人群, and option 2 of the intensities shows as 高级 in the grade.
        pickOption(4);
        click(c, R.id.v_create_live_people);
        pickOption(1);
        click(c, R.id.v_create_live_intensity);
        pickOption(2);
        assertEquals("力量", text(c, R.id.v_create_live_train_type));
        type(c, R.id.v_create_live_course_num, "8");
        type(c, R.id.v_create_live_course_kcal, "350");
        click(c, R.id.v_confirm_create);
        // With price and notes both empty, the notes message is the one shown.
        assertEquals("请输入注意事项", latestToast());

        type(c, R.id.v_create_live_course_price, "30");
        type(c, R.id.v_create_live_course_careful, "先热身");
        click(c, R.id.v_confirm_create);
        // Submitting completes asynchronously, so the test waits until the form finishes itself.
        waitFor(c::isFinishing);
        assertEquals("创建成功", latestToast());

        // Handing back RESULT_CANCELED still makes the list reload and show the new course first.
        shadowOf(mine).receiveResult(intent, Activity.RESULT_CANCELED, null);
        settle();
        RecyclerView rv = mine.findViewById(R.id.v_recyclerview);
        assertEquals("燃脂搏击直播", text(row(rv, 0), R.id.v_live_course_name));
        // A price typed as 30 shows as ￥30.0, and intensity option 2 with 8 sessions as 高级8节.
        assertEquals("￥30.0", text(row(rv, 0), R.id.v_live_course_price));
        assertEquals("高级8节", text(row(rv, 0), R.id.v_live_course_grade));
        CourseBean saved = LiveModel.getTrainerCourseLiveList(1).data.get(0);
        assertEquals("tt5", saved.traintypeId);
        assertEquals("减脂人群", saved.courseSuitable);
        // Both detail images were uploaded and stored under distinct keys joined by a comma.
        String[] detailKeys = saved.detailsFile.split(",");
        assertEquals(2, detailKeys.length);
        assertNotEquals(detailKeys[0], detailKeys[1]);
    }

    @Test
    public void aFailedImageUploadFreesTheFormToSendAgain() {
        logIn("13800000001", "123456");
        CreateLiveCourseActivity c = open(CreateLiveCourseActivity.class, new Intent(app, CreateLiveCourseActivity.class));
        type(c, R.id.v_create_live_course_name, "燃脂搏击直播");
        pickImage(c.findViewById(R.id.v_create_live_course_add_img), albumImage("cover"));
        pickImage((AddPicView) ((ViewGroup) c.findViewById(R.id.v_create_live_course_add_detail)).getChildAt(0),
                albumImage("d1"));
        for (int id : new int[]{R.id.v_create_live_train_type, R.id.v_create_live_people, R.id.v_create_live_intensity}) {
            click(c, id);
            pickOption(1);
        }
        type(c, R.id.v_create_live_course_num, "8");
        type(c, R.id.v_create_live_course_kcal, "350");
        type(c, R.id.v_create_live_course_careful, "先热身");
        // The loading overlay covers the form while it is sent; its going away marks the end of
        // each failed attempt.
        View overlay = c.findViewById(R.id.v_loading_layout);
        // the picked picture is gone by the time it is sent: first the cover, then a detail image
        for (String gone : new String[]{"cover", "d1"}) {
            // Deleting the cached file makes that upload fail, and albumImage then writes it back
            // so the next round and the final send find it again; each round must hide the overlay
            // and report the failure, leaving the form ready to send again.
            new File(app.getCacheDir(), gone + ".jpg").delete();
            click(c, R.id.v_confirm_create);
            waitFor(() -> overlay.getVisibility() == View.GONE);
            assertEquals("上传图片失败，请重试", latestToast());
            albumImage(gone);
        }
        click(c, R.id.v_confirm_create);
        waitFor(c::isFinishing);
        assertEquals("创建成功", latestToast());
    }

    /** The session rows' titles, in order. */
    private static List<String> titles(RecyclerView rv) {
        // Reads every row through row, so it relies on every row being bound.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(text(row(rv, i), R.id.v_my_live_title));
        }
        return titles;
    }

    private static View rowTitled(RecyclerView rv, String title) {
        // Finds the row by its title, so the test need not know where an added or renamed session
        // lands.
        return row(rv, titles(rv).indexOf(title));
    }

    @Test
    public void sessionsAreAddedChangedDeletedStartedAndEnded() {
        logIn("13800000001", "123456");
        MyLiveListActivity.start(host(), "c6", "居家有氧操直播", "img/t1.png", "林峰教练");
        MyLiveListActivity list = started(MyLiveListActivity.class);
        RecyclerView rv = list.findViewById(R.id.v_recyclerview);
        assertEquals("居家有氧操直播", ((MyToolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        // The first session shows no start switch, and the second waits to start.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.v_my_live_switch).getVisibility());
        assertEquals("等待开播", text(row(rv, 1), R.id.v_my_live_state));

        click(list, R.id.toolbar_right_text_button);
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        CreateLiveActivity create = open(CreateLiveActivity.class, add);
        // The add form checks the name before the time, each with its own message.
        click(create, R.id.v_create_live_confirm);
        assertEquals("请输入课程名称", latestToast());
        type(create, R.id.v_create_live_name, "加练 冲刺");
        click(create, R.id.v_create_live_confirm);
        assertEquals("请选择时间", latestToast());
        click(create, R.id.v_create_live_start_time);
        settle();
        // Confirming the time picker fills the start time and hides the hint beside it.
        confirmPicker();
        assertEquals(View.GONE, create.findViewById(R.id.v_right_tip).getVisibility());
        click(create, R.id.v_create_live_confirm);
        settle();
        assertEquals("添加成功", latestToast());
        assertTrue(create.isFinishing());
        // The list reloads on the returned result even though it is RESULT_CANCELED.
        shadowOf(list).receiveResult(add, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(titles(rv).contains("加练 冲刺"));

        rowTitled(rv, "加练 冲刺").performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        UpdateLiveActivity update = open(UpdateLiveActivity.class, edit);
        // The name field is the EditText inside a compound input view, and it comes filled with
        // the session's title.
        EditText name = update.findViewById(R.id.v_create_live_name).findViewById(R.id.v_input_text);
        assertEquals("加练 冲刺", name.getText().toString());
        name.setText("加练 冲刺跑");
        // On this screen the toolbar button saves the edit, while the confirm button deletes the
        // session after a confirmation dialog.
        click(update, R.id.toolbar_right_text_button);
        settle();
        assertEquals("修改成功", latestToast());
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
        settle();
        rowTitled(rv, "加练 冲刺跑").performClick();
        edit = shadowOf(list).getNextStartedActivityForResult().intent;
        update = open(UpdateLiveActivity.class, edit);
        click(update, R.id.v_create_live_confirm);
        settle();
        answerConfirmDialog(update, "是否删除该直播", true);
        assertEquals("删除成功", latestToast());
        shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
        settle();
        // After one add and one delete the list is back to its two sessions.
        assertEquals(2, rv.getAdapter().getItemCount());

        // The switch starts the session: the backend's second session of c6 then reads 直播中, and
        // the switch turns into the end button.
        click(row(rv, 1), R.id.v_my_live_switch);
        settle();
        assertEquals("直播已开始", latestToast());
        assertEquals("结束直播", text(row(rv, 1), R.id.v_my_live_switch));
        assertEquals("直播中", TrainModel.getCourse("c6").data.lives.get(1).statusInstruction);
        row(rv, 1).performClick();
        // Tapping a running session opens the player for that session's room, room_l62.
        Intent watch = startedIntent(SingleAnchorPlayActivity.class);
        assertEquals("room_l62", watch.getStringExtra("ROOM_ID"));
        // Ending sets the backend status to "3" and hides the switch.
        click(row(rv, 1), R.id.v_my_live_switch);
        settle();
        assertEquals("直播已结束", latestToast());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.v_my_live_switch).getVisibility());
        LiveCourseListBean ended = TrainModel.getCourse("c6").data.lives.get(1);
        assertEquals("3", ended.status);
    }

    /** The coach publishes in the room through the Zego stand-in and hears the room's messages. */
    private void anchorPublishes(String room) {
        // The anchor logs in as t3, the coach whose avatar and nickname the player is started
        // with.
        ZegoLiveRoom.setUser("t3", "周航教练");
        anchor.setZegoIMCallback(new IZegoIMCallback() {
            public void onUpdateOnlineCount(String roomID, int onlineCount) {
            }

            public void onUserUpdate(ZegoUserState[] userStates, int updateType) {
            }

            public void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messages) {
                // Only the first message of each delivery is kept, which suffices while the viewer
                // sends one line at a time.
                anchorHeard.add(messages[0].userName + ":" + messages[0].content);
            }

            public void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] messages) {
            }

            public void onRecvConversationMessage(String fromUserID, String fromUserName, ZegoConversationMessage message) {
            }
        });
        anchor.loginRoom(room, ZegoConstants.RoomRole.Anchor, null);
        // The stream id is "stream_" plus the room, so room_l42 gives stream_room_l42, which the
        // player's view is expected to pick up.
        anchor.startPublishing("stream_" + room, "", 0);
    }

    private SingleAnchorPlayActivity watch(String room) {
        // Goes through actionStart so the player gets the extras a real start gives, then builds
        // it from the recorded intent; keeping the controller in player lets leaveRooms destroy
        // it.
        SingleAnchorPlayActivity.actionStart(host(), room, "img/t3.png", "周航教练");
        Intent intent = startedIntent(SingleAnchorPlayActivity.class);
        player = Robolectric.buildActivity(SingleAnchorPlayActivity.class, intent).setup();
        settle();
        return player.get();
    }

    private void send(SingleAnchorPlayActivity p, String message) {
        // Settling after sending lets the message round trip and the filter check finish before
        // the test reads the results.
        type(p, R.id.v_live_message, message);
        click(p, R.id.v_live_send);
        settle();
    }

    @Test
    public void watchingPlaysTheAnchorAndSendsCheckedMessagesKeptInTheChatHistory() {
        signUp("13900000010", "abc123");
        anchorPublishes("room_l42");
        SingleAnchorPlayActivity p = watch("room_l42");
        View root = p.getWindow().getDecorView();
        assertEquals("stream_room_l42", ((ViewLive) p.findViewById(R.id.v_live_view)).getStreamID());
        assertEquals(View.GONE, p.findViewById(R.id.v_live_play_background).getVisibility());
        assertEquals("周航教练", text(root, R.id.v_live_nike_name));
        // Two people count as watching: the anchor and this viewer.
        assertEquals("2人在看", text(root, R.id.v_live_people_num));

        send(p, "今天练得很开心");
        ListView comments = p.findViewById(R.id.v_live_comments);
        // The sent line appears as the sender's name, a full-width colon and the text, the input
        // is cleared, and the anchor hears it once as name:content.
        assertEquals("用户0010：今天练得很开心", comments.getAdapter().getItem(comments.getCount() - 1));
        assertEquals("", text(root, R.id.v_live_message));
        assertEquals("[用户0010:今天练得很开心]", anchorHeard.toString());

        send(p, "想要资料加微信");
        // A line the word filter rejects gives a toast and reaches neither the comment list nor
        // the anchor.
        assertEquals("该发言包含敏感词汇！", latestToast());
        assertEquals(1, comments.getCount());
        assertEquals(1, anchorHeard.size());

        send(p, "第二条");
        // Paging by one makes the history dialog fetch page by page as it scrolls; the dialog is
        // found under an empty fragment tag.
        setPageSize(1);
        click(p, R.id.v_live_chat_record);
        settle();
        RecyclerView history = ((ChatRecordDialog) p.getSupportFragmentManager().findFragmentByTag(""))
                .getDialog().findViewById(R.id.v_content_rv);
        scrollToEnd(history);
        assertEquals(3, history.getAdapter().getItemCount());
        // History runs oldest first, so the first line sent is row 0 and 第二条 row 1.
        assertEquals("今天练得很开心", text(row(history, 0), R.id.v_char_record_content));
        assertEquals("用户0010", text(row(history, 1), R.id.v_char_record_nike_name));
        assertEquals("第二条", text(row(history, 1), R.id.v_char_record_content));
    }

    @Test
    public void theWaitTextShowsUntilTheAnchorPublishesAndAStaleFilterTokenIsRenewed() {
        signUp("13900000011", "abc123");
        SingleAnchorPlayActivity p = watch("room_l43");
        View root = p.getWindow().getDecorView();
        // Before any stream the waiting text and the background cover the video.
        assertEquals("主播还未开播，请稍候", text(root, R.id.v_wait_text_view));
        assertEquals(View.VISIBLE, p.findViewById(R.id.v_live_play_background).getVisibility());
        anchorPublishes("room_l43");
        settle();
        assertEquals(View.GONE, p.findViewById(R.id.v_live_play_background).getVisibility());
        assertEquals("stream_room_l43", ((ViewLive) p.findViewById(R.id.v_live_view)).getStreamID());
        // When the anchor stops publishing, the text says the anchor left and the background
        // covers the video again.
        anchor.stopPublishing();
        settle();
        assertEquals("主播已离开房间", text(root, R.id.v_wait_text_view));
        assertEquals(View.VISIBLE, p.findViewById(R.id.v_live_play_background).getVisibility());

        SharedPrefUtils prefs = SharedPrefUtils.getInstance(p);
        // The token time is set 31 days back; 31 * 86400000L is 2,678,400,000 ms, past the int
        // range, hence the long literal. A send with the stale token must still store the comment
        // and replace the token, and the next send keeps the renewed one, so a token is fetched
        // again only when stale.
        prefs.put("baiduToken", "24.stale");
        prefs.put("tokenTime", String.valueOf(System.currentTimeMillis() - 31 * 86400000L));
        send(p, "开始了吗");
        assertEquals(1, LiveModel.selectCourseLiveComment("room_l43", "").data.size());
        String token = prefs.getString("baiduToken");
        assertNotEquals("24.stale", token);
        send(p, "好的");
        assertEquals(token, prefs.getString("baiduToken"));
        assertEquals(2, LiveModel.selectCourseLiveComment("room_l43", "").data.size());
    }

    @Test
    public void customPushNeedsALoginAndAnAddress() {
        ZiDingYiLive.start(host());
        // Without a login the custom push screen sends the user to log in instead.
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        signUp("13900000012", "abc123");
        ZiDingYiLive.start(host());
        ZiDingYiLive push = started(ZiDingYiLive.class);
        assertEquals("自定义推流", ((MyToolbar) push.findViewById(R.id.toolbar)).getTitle().toString());
        // An empty address is rejected before anything is pushed, with its own message.
        type(push, R.id.v_ed, "");
        click(push, R.id.v_start);
        assertEquals("推流地址不能为空", latestToast());
    }
}
