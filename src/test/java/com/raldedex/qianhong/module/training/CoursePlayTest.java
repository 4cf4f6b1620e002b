/*
 * Tests for playing a course's videos, mirror practice with its upload, and a live replay.
 * Activities are started through their production start methods, and the captured intents are then
 * built with Robolectric. In the upload path, the mirror screen records into its camera view's
 * file. On exit it saves a MyFileInfo row for the video and starts UploadVideoService. The service
 * sends each pending row whose file exists, removes sent rows, keeps the others, and stops itself.
 */
package com.raldedex.qianhong.module.training;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.db.MyFileInfo;
import com.raldedex.qianhong.module.home.MainActivity;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.service.UploadVideoService;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a course's videos, mirror practice with its upload, and a live replay. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest extends CourseTestBase {

    /**
     * Fetches the course bean from the backend and passes it with a start position. It returns the
     * captured intent without building the activity.
     */
    private Intent playIntent(String courseId, int position) throws Exception {
        CourseDetailsBean course = TrainModel.getCourse(courseId).data;
        VideoPlayActivity.start(host(), course, position, false);
        return startedIntent(VideoPlayActivity.class);
    }

    /**
     * Three rounds of row() and settle(), enough here for these lists to load up to their last
     * page.
     */
    private void loadAll(RecyclerView list) {
        for (int i = 0; i < 3; i++) {
            row(list, 0);
            settle();
        }
    }

    /**
     * Writes UTF-8 content into a cache file, overwriting any earlier content, so a pending
     * recording exists on disk.
     */
    private static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * Queues a recording by saving its row. The file does not have to exist yet, as the c.mp4 case
     * shows.
     */
    private static void pending(String videoId, File file) {
        MyFileInfo info = new MyFileInfo();
        info.setVideoId(videoId);
        info.setVideoFile(file.getPath());
        info.save();
    }

    @Test
    public void theChosenVideoPlaysLaterPagesKeepItAndTheListSwitchesVideos() throws Exception {
        signUp(PHONE, "abc123");
        // Starting at position 1 plays v12. With page size 2, the four videos need more loads,
        // which add no toast and keep v12 playing.
        setPageSize(2);
        VideoPlayActivity a = open(VideoPlayActivity.class, playIntent("c1", 1));
        StandardGSYVideoPlayer player = a.findViewById(R.id.v_video_player);
        assertTrue(url(player).endsWith("/qiniu/video/v12.mp4"));
        assertTrue(playing(player));

        RecyclerView list = a.findViewById(R.id.v_video_play_list_rv);
        int toasts = ShadowToast.shownToastCount();
        loadAll(list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(url(player).endsWith("/qiniu/video/v12.mp4"));

        // Tapping a row switches the player to that video and marks the row as playing.
        row(list, 0).itemView.performClick();
        assertTrue(url(player).endsWith("/qiniu/video/v11.mp4"));
        assertTrue(playing(player));
        assertEquals(View.VISIBLE, row(list, 0).itemView.findViewById(R.id.v_video_item_play_now).getVisibility());

        // Fullscreen requests landscape. The first back press only leaves fullscreen, and the
        // second finishes the screen.
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.onBackPressed();
        assertNull(player.getFullWindowPlayer());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCourseWithoutVideosClosesThePlayer() throws Exception {
        signUp(PHONE, "abc123");
        // Course c4 has no videos, so the player shows a toast and closes.
        VideoPlayActivity a = open(VideoPlayActivity.class, playIntent("c4", 0));
        assertEquals("视频列表为空", latestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mirrorPracticeRecordsWithConsentStopsOnBackAndQueuesTheUpload() throws Exception {
        signUp(PHONE, "abc123");
        // Camera and storage permissions are granted and the public Downloads folder is created
        // before the mirror screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        VideoPlayActivity video = open(VideoPlayActivity.class, playIntent("c1", 0));
        click(video, R.id.v_video_play_jingxiang);
        settle();
        ActivityController<JingXiangActivity> c = Robolectric.buildActivity(JingXiangActivity.class,
                startedIntent(JingXiangActivity.class)).setup();
        JingXiangActivity a = c.get();
        StandardGSYVideoPlayer player = a.findViewById(R.id.v_video_player);
        assertTrue(url(player).endsWith("/qiniu/video/v11.mp4"));
        assertTrue(playing(player));

        // Confirming the tip hides it and lets recording begin. Two seconds of looper time let the
        // camera view write to its private video file.
        click(a, R.id.v_upload_tip_confirm);
        assertEquals(View.GONE, a.findViewById(R.id.v_upload_tip_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Object camera = a.findViewById(R.id.v_camera_view);
        File recording = ReflectionHelpers.getField(camera, "mVideoFile");
        assertTrue(recording.length() > 0);

        // A full back key press stops recording and clears the file field. Once the screen is
        // destroyed, one pending row holds v11 with the recorded path, and the upload service has
        // been started.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(ReflectionHelpers.getField(camera, "mVideoFile"));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        List<MyFileInfo> rows = UploadVideoService.getVideoFile();
        assertEquals(1, rows.size());
        assertEquals("v11", rows.get(0).getVideoId());
        assertEquals(recording.getPath(), rows.get(0).getVideoFile());
        assertEquals(UploadVideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void mirrorPracticeNeedsALoadedVideo() throws Exception {
        signUp(PHONE, "abc123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The intent is captured while the server is up. Stopping the server then makes the
        // screen's own load fail, so mirror practice opens nothing and shows the network toast.
        Intent play = playIntent("c1", 0);
        server.stop();
        VideoPlayActivity video = open(VideoPlayActivity.class, play);
        click(video, R.id.v_video_play_jingxiang);
        settle();
        assertNull(startedScreenName());
        assertEquals("网络异常！", latestToast());
    }

    @Test
    public void theMirrorCameraRunsAgainAfterThePrivacyPage() throws Exception {
        JingXiangActivity.start(host(), "v11", "video/v11.mp4", "img/v11.png");
        ActivityController<JingXiangActivity> c = Robolectric.buildActivity(JingXiangActivity.class,
                startedIntent(JingXiangActivity.class)).setup();
        // Opening the privacy page and coming back through pause, stop and resume leaves the
        // camera view's mStarted flag true.
        click(c.get(), R.id.v_yinsi_text);
        assertEquals(WebViewActivity.class.getName(), startedScreenName());
        c.pause().stop().resume();
        assertTrue(ReflectionHelpers.getField(c.get().findViewById(R.id.v_camera_view), "mStarted"));
    }

    @Test
    public void theUploadServiceSendsEachPendingRecordingOnceAndStopsWhenNoneIsLeft() throws Exception {
        signUp(PHONE, "abc123");
        // Three rows are queued, but c.mp4 is not written yet. Setting up MainActivity starts the
        // upload service.
        pending("v11", file("a.mp4", "first"));
        pending("v12", file("b.mp4", "second"));
        pending("v13", new File(app.getCacheDir(), "c.mp4"));
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UploadVideoService.class.getName(), start.getComponent().getClassName());

        UploadVideoService service = Robolectric.buildService(UploadVideoService.class, start).create().get();
        // The two existing files are saved as two distinct videos. The row for v13 stays because
        // its file is missing, and the service stops itself.
        waitFor(() -> savedVideos(PHONE).size() == 2);
        assertNotEquals(savedVideos(PHONE).get(0), savedVideos(PHONE).get(1));
        waitFor(() -> UploadVideoService.getVideoFile().size() == 1);
        assertEquals("v13", UploadVideoService.getVideoFile().get(0).getVideoId());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Once c.mp4 exists, a new service instance sends it, leaves no rows and stops again.
        file("c.mp4", "third");
        service = Robolectric.buildService(UploadVideoService.class, start).create().get();
        waitFor(() -> UploadVideoService.getVideoFile().isEmpty() && savedVideos(PHONE).size() == 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theReplayPlaysAndTheChatHistoryPagesById() throws Exception {
        signUp(PHONE, "abc123");
        // Three comments are saved to the room, and page size 2 makes the history dialog need more
        // than one load.
        for (int i = 1; i <= 3; i++) {
            assertTrue(LiveModel.saveCourseLiveComment("room_l41", "第" + i + "条", "学员").isSuccess());
        }
        setPageSize(2);
        RePlayActivity.start(host(), "room_l41", "video/replay_room_l41.mp4", "img/course_c4.png");
        ActivityController<RePlayActivity> c = Robolectric.buildActivity(RePlayActivity.class,
                startedIntent(RePlayActivity.class)).setup();
        settle();
        RePlayActivity a = c.get();
        StandardGSYVideoPlayer player = a.findViewById(R.id.v_replay);
        assertTrue(url(player).endsWith("/qiniu/video/replay_room_l41.mp4"));
        assertTrue(playing(player));
        // The player's cover image is checked through the Glide request stored in the thumbnail
        // view's tag. Its model URL ends with the cover path that was passed in.
        View thumb = ((ViewGroup) player.getChildAt(0)).getChildAt(0);
        Request request = (Request) thumb.getTag();
        assertTrue(ReflectionHelpers.getField(request, "model").toString().endsWith("/qiniu/img/course_c4.png"));

        click(a, R.id.v_char_record);
        settle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.v_content_rv);
        loadAll(list);
        assertEquals(4, list.getAdapter().getItemCount());
        // The chat history lists the comments oldest first.
        for (int i = 0; i < 3; i++) {
            TextView content = row(list, i).itemView.findViewById(R.id.v_char_record_content);
            assertEquals("第" + (i + 1) + "条", content.getText().toString());
        }

        ShadowDialog.getLatestDialog().findViewById(R.id.v_cancel).performClick();
        settle();
        a.onBackPressed();
        c.pause().stop().destroy();
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    }
}
