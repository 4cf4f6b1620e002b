/*
 * Plays a course video next to a front-camera preview so the user can compare their movement with
 * it. The video id, file and thumbnail arrive as intent extras set by start. The camera starts in
 * picture mode. Only after the user confirms the upload prompt does it switch to video and record
 * into a qhVideo folder under public Downloads. onPause and onResume stop and restart both camera
 * and player. onDestroy saves a MyFileInfo record and starts UploadVideoService only if consent
 * was given and the recording file exists.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.SessionType;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.db.MyFileInfo;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.service.UploadVideoService;
import com.raldedex.qianhong.utils.ImageLoaderQH;

import java.io.File;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 镜像
 */
public class JingXiangActivity extends BaseActivity {

  private String videoId;
  private String videoFile;
  private String thumbFile;
  private CameraView v_camera_view;
  private StandardGSYVideoPlayer v_video_player;
  private OrientationUtils orientationUtils;
  private TextView v_upload_tip_cancel, v_upload_tip_confirm, v_yinsi_text;
  private ConstraintLayout v_upload_tip_layout;
  private ImageView mImageView;
  private File mVideoFile;
  private boolean isAgreeUpload = false;

  /**
   * Puts the values with putSerializable under "id", "url" and "thumbFile", and onCreate reads
   * them back with getString under the same keys.
   */
  public static void start(Context context, String id, String videoFile, String thumbFile) {
    Intent intent = new Intent(context, JingXiangActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("id", id);
    bundle.putSerializable("url", videoFile);
    bundle.putSerializable("thumbFile", thumbFile);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }


  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.training_activity_jingxiang);
    videoId = getIntent().getExtras().getString("id");
    videoFile = getIntent().getExtras().getString("url");
    thumbFile = getIntent().getExtras().getString("thumbFile");

    // The player manager is set before initView, so the playback started there uses the Exo2
    // manager.
    PlayerFactory.setPlayManager(Exo2PlayerManager.class);

    initView();
  }


  private void initView() {
    v_camera_view = findViewById(R.id.v_camera_view);
    v_video_player = findViewById(R.id.v_video_player);
    v_upload_tip_layout = findViewById(R.id.v_upload_tip_layout);
    v_yinsi_text = findViewById(R.id.v_yinsi_text);
    v_upload_tip_confirm = findViewById(R.id.v_upload_tip_confirm);
    v_upload_tip_cancel = findViewById(R.id.v_upload_tip_cancel);

    //外部辅助的旋转，帮助全屏
    orientationUtils = new OrientationUtils(this, v_video_player);
    v_video_player.startPlayLogic();
    v_video_player.getFullscreenButton().setVisibility(View.GONE);
    v_yinsi_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    v_video_player.setIsTouchWiget(true);

    //设置返回按键功能
    v_video_player.getBackButton().setOnClickListener(v -> onBackPressed());

    v_video_player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
      // 播放结束
      if ((int) (duration - currentPosition) < 400) {
        new Handler().postDelayed(() -> v_video_player.initUIState(), 200);
      }
    });

    // 预览视频
    v_video_player.setUp(QNToken.getFullVideoUrl(videoFile), true, "");

    // Clicking the start button programmatically begins playback without a user tap.
    v_video_player.getStartButton().callOnClick();

    mImageView = new ImageView(JingXiangActivity.this);
    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // 加载图片
    ImageLoaderQH.load(QNToken.getFullVideoUrl(thumbFile), mImageView);
    v_video_player.setThumbImageView(mImageView);

    // 摄像初始化设置，只能拍照
    v_camera_view.setFacing(Facing.FRONT);
    // Picture mode means nothing is recorded until the user confirms the upload prompt.
    v_camera_view.setSessionType(SessionType.PICTURE);
    v_camera_view.start();

    v_yinsi_text.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        WebViewActivity.actionStart(view.getContext(), "隐私协议", "https://www.sports-app.example/appShare/agreement_mirror.html");
      }
    });

    v_upload_tip_confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        // Set before recording starts, so onDestroy relies on mVideoFile.exists() to tell whether
        // capture actually began.
        isAgreeUpload = true;
        //关闭提示
        v_upload_tip_layout.setVisibility(View.GONE);
        //设置视频录制模式
        v_camera_view.setSessionType(SessionType.VIDEO);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qhVideo");
        // Only a missing path is created, and mkdir makes just the final qhVideo directory.
        if (!file.exists()) {
          if (!file.isDirectory()) {
            file.mkdir();
          }
        }
        // The file name is the current epoch milliseconds plus ".mp4", which gives each recording
        // its own name.
        String videoName = String.valueOf(System.currentTimeMillis()) + ".mp4";
        mVideoFile = new File(file, videoName);
        // The camera is started again after the switch to video mode, and capture is posted on the
        // view 2000 ms later.
        v_camera_view.start();

        v_camera_view.postDelayed(new Runnable() {
          @Override public void run() {
            v_camera_view.startCapturingVideo(mVideoFile);
          }
        }, 2000);
      }
    });
    v_upload_tip_cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Cancelling only hides the prompt: the camera stays in picture mode and isAgreeUpload
        // stays false, so nothing is saved or uploaded.
        v_upload_tip_layout.setVisibility(View.GONE);
      }
    });


  }

  @Override protected boolean onBackUp() {

    // Any video capture is stopped before the base back handling runs.
    v_camera_view.stopCapturingVideo();

    return super.onBackUp();
  }

  @Override protected void onPause() {
    super.onPause();
    // The camera and player are released together here and restarted together in onResume.
    v_camera_view.stop();

    v_video_player.onVideoPause();
  }

  @Override protected void onResume() {
    super.onResume();
    v_camera_view.start();

    v_video_player.onVideoResume();

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The camera is destroyed before the recording file is checked and recorded.
    v_camera_view.destroy();

    // Only after consent does the recording go to the database, marked not uploaded, and then
    // UploadVideoService starts. mVideoFile is set in the same click that sets the flag, but the
    // file exists only once capture has begun, two seconds later.
    if (isAgreeUpload && mVideoFile.exists()) {
      MyFileInfo info = new MyFileInfo();

      info.setVideoId(videoId);
      info.setUpload(false);
      info.setVideoFile(mVideoFile.toString());
      info.save();
      startService(new Intent(this, UploadVideoService.class));
    }

    // All players are released, and the orientation listener is released only if initView created
    // it.
    GSYVideoManager.releaseAllVideos();
    if (orientationUtils != null) {
      orientationUtils.releaseListener();
    }
  }
}
