/*
 * Plays back a recorded room video in a GSY video player and lets the user open that room's chat
 * record dialog. The static start method checks login first, then packs the room id, replay path
 * and cover file into the intent. onCreate reads those extras back, selects the Exo2 player
 * manager and builds the player in initView. showFull turns to landscape, opens a fullscreen
 * window and resets the player UI near the end of playback. The player pauses and resumes with the
 * activity, all videos are released on destroy, and the back key restores orientation and leaves
 * window fullscreen before finishing.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.widget.dialog.ChatRecordDialog;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 说明：回放
 */
public class RePlayActivity extends BaseActivity {
    /**
     * Intent extra keys that start writes and onCreate reads back, so both sides must use these
     * same constants.
     */
    public static final String REPLAYURL = "replayUrl";//回放的链接
    public static final String THUMBFILE = "thumbFile";//回放的封面
    public static final String MROOMID = "mRoomId";//回放的房间号

    private StandardGSYVideoPlayer v_replay;
    private OrientationUtils orientationUtils;
    private String mReplayUrl;//回放链接
    private String mThumbFile;//回放封面


    private String mRoomID;
    private ChatRecordDialog mChatRecordDialog;
    private ImageView mImageView;

    /**
     * 启动Activity，未登录时跳转到登录页
     *
     * @param context
     */
    public static void start(Context context, String roomId, String replayUrl, String thumbFile) {
        // When the user is not logged in, only the login screen opens and no replay intent is
        // built, so the room id and replay path are dropped.
        if (!QHUser.isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        Intent intent = new Intent(context, RePlayActivity.class);
        intent.putExtra(MROOMID, roomId);
        intent.putExtra(REPLAYURL, replayUrl);
        intent.putExtra(THUMBFILE, thumbFile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_replay);
        mRoomID = getIntent().getStringExtra(MROOMID);
        mReplayUrl = getIntent().getStringExtra(REPLAYURL);
        mThumbFile = getIntent().getStringExtra(THUMBFILE);
        LogUtil.i("========================RePlayActivity====" + mReplayUrl);
        LogUtil.i("=======================RePlayActivity====="+QNToken.getFullImgUrl(mThumbFile));
        // Set on the static PlayerFactory before initView, so the player set up there uses the
        // Exo2 manager.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        v_replay = findViewById(R.id.v_replay);
        v_replay.startPlayLogic();
        orientationUtils = new OrientationUtils(this, v_replay);
        v_replay.setIsTouchWiget(true);
        //关闭按钮的点击事件
        v_replay.getBackButton().setOnClickListener(v -> onBackPressed());
        v_replay.getFullscreenButton().setVisibility(View.GONE);
        // The stored replay path is expanded by QNToken into a full URL; the true flag asks the
        // player to cache while playing, and the title is left empty.
        v_replay.setUp(QNToken.getFullVideoUrl(mReplayUrl), true, "");
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        // The cover is loaded through the token-aware loader into a centered ImageView, which the
        // player shows as its thumbnail before playback.
        ImageLoaderQH.loadImgToken(mThumbFile,mImageView);
        v_replay.setThumbImageView(mImageView);
        // Simulates a tap on the start button after the URL and cover are set, so playback begins
        // without user input.
        v_replay.getStartButton().callOnClick();
        // The dialog is created once per activity for this room and reused on every tap of the
        // chat record view.
        mChatRecordDialog = ChatRecordDialog.getInstance(mRoomID);
        findViewById(R.id.v_char_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatRecordDialog.show(getSupportFragmentManager(),"");
            }
        });
    }


    /**
     * 全屏
     */
    public void showFull() {
        /**
         * 全屏之前的状态不是横屏时，先切换方向
         */
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }
        // The fullscreen window is a separate player, so its back and fullscreen buttons have to
        // be configured again below.
        v_replay.startWindowFullscreen(this, true, true);
        //关闭按钮的点击事件
        v_replay.getFullWindowPlayer().getBackButton().setOnClickListener(v -> onBackPressed());
        //设置全屏时，将全屏放按钮隐藏
        v_replay.getFullWindowPlayer().getFullscreenButton().setVisibility(View.GONE);

        /**
         * 播放接近结束时重置播放器界面状态
         */
        // Each call to showFull replaces any previously set progress listener.
        v_replay.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            // Fires while fewer than 400 remain between position and duration; for example, a
            // duration of 60000 at position 59700 leaves 300, so a reset is posted, and each later
            // progress report inside that gap posts another.
            if (duration - currentPosition < 400)
                //延迟200毫秒后重置界面状态
                new Handler().postDelayed(() -> {
                    v_replay.initUIState();
                }, 200);
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        v_replay.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        v_replay.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the global manager, not only this activity's player.
        GSYVideoManager.releaseAllVideos();// 释放所有视频资源
        // orientationUtils is only created in initView, so it is null-checked here and in
        // onBackPressed.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            // Restores portrait orientation before handling the back key.
            orientationUtils.backToProtVideo();
        }
        // When a fullscreen window was open, this closes it and the activity stays; otherwise the
        // normal back handling finishes the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

}
