/*
 * Plays the videos of one course. The static start method checks login and packs the course, a
 * start index and a free-video flag into the intent; onCreate unpacks them and builds the views.
 * requestApi then fetches the course's video list page by page into mVideoList through a load-more
 * wrapper. On the first page, the entry at the chosen index is set up and started in the embedded
 * player, and tapping a row switches the player to that row's video. mVideoPlayingData holds the
 * current video for both the row marker and the v_video_play_jingxiang buttons; lifecycle
 * callbacks pause, resume and release the player.
 */
package com.raldedex.qianhong.module.training;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.yanzhenjie.permission.AndPermission;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.bean.ListVideoBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.widget.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    private BaseUi mBaseUi;
    private ImageView v_video_player_back, v_video_play_jingxiang_icon;

    OrientationUtils orientationUtils;
    private int mCount;
    private String mCourseContent;
    private CourseDetailsBean mData;
    private String mTraintypeId;

    /**
     * Without a login this opens LoginActivity instead and returns. Otherwise it writes the course
     * bean as a Serializable under "data", with "position" and "isFreeVideo", which onCreate reads
     * back under the same keys.
     */
    public static void start(Context context, CourseDetailsBean data, int position, boolean isFreeVideo) {

        if (!QHUser.isLogin()) {
            LoginActivity.start(context);
            return;
        }

        Intent intent = new Intent(context, VideoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("position", position);
        bundle.putBoolean("isFreeVideo", isFreeVideo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    private List<ListVideoBean> mVideoList = new ArrayList<>();

    /**
     * Starts at 1 and is raised by onLoadMoreRequested before each further request; the first-page
     * checks in onSuccess compare against 1.
     */
    private int mPage = 1;//当前页

    //视频列表的type
    private boolean mVideoType = false;
    /**
     * The video loaded in the player. Rows compare against it by reference to show the playing
     * marker, and the v_video_play_jingxiang click handler does nothing while it is null, before
     * the first page arrives.
     */
    private ListVideoBean mVideoPlayingData;
    private StandardGSYVideoPlayer v_video_player;
    private TextView v_video_play_jingxiang;
    private int mPosition;
    private ImageView mImageView;

    private RecyclerView v_video_play_list_rv;
    private TextView v_video_play_introduce, v_video_play_list_text;
    private boolean mIsFreeVideo;
    private String mCourseId, mPartCourse;
    private int mType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_video_play);
        // Requires the extras written by start; the course fields are copied out once here and
        // reused by requestApi and initView.
        mData = (CourseDetailsBean) getIntent().getExtras().getSerializable("data");
        mIsFreeVideo = getIntent().getExtras().getBoolean("isFreeVideo");
        mPosition = getIntent().getExtras().getInt("position");
        mCourseId = mData.course.courseId;
        mPartCourse = mData.course.partCourse;
        mCourseContent = mData.course.courseName;
        mTraintypeId = mData.course.traintypeId;



        // Selects the Exo2 backend through PlayerFactory before initView sets up any player.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//EXO模式

        initView();
    }

    /**
     * Fetches page mPage of the course's videos in the background and hands the result to the
     * load-more wrapper on success.
     */
    private void requestApi() {
        new BaseAsyncTask<List<ListVideoBean>>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return TrainModel.listVideo(mPage, mCourseId, mPartCourse);
            }

            @Override
            protected void onSuccess(APIResponse<List<ListVideoBean>> response) {
                // An empty first page leaves nothing to play, so the screen shows a toast and
                // closes; an empty later page is still passed to onDataReady.
                if (mPage == 1 && (ValidateUtil.isEmpty(response.data) || response.data.size() == 0)) {
                    ToastUtil.toastShort("视频列表为空");
                    finish();
                    return;
                }

                // The thumbnail lookups below index mVideoList, so they rely on onDataReady having
                // put the first page into it.
                mLoadMoreAdapterWrapper.onDataReady(mVideoList, response.data);

                // The chosen position is handled only on the first page.
                if (mPosition == 0 && mPage == 1) {
                    mVideoPlayingData = response.data.get(0);
                    // The URL is built from the item's file key; the second argument asks the
                    // player to cache while playing, and the title is empty.
                    v_video_player.setUp(QNToken.getFullVideoUrl(response.data.get(0).videoFile), true, "");
                    v_video_player.startPlayLogic();
                    LogUtil.i("===============>" + QNToken.getFullVideoUrl(mVideoList.get(0).thumbFile));
                    // A fresh ImageView is kept in mImageView so that row clicks can later load
                    // another thumbnail into the view the player already holds.
                    mImageView = new ImageView(getContext());
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                    ImageLoaderQH.load(QNToken.getFullVideoUrl(mVideoList.get(0).thumbFile), mImageView);
                    v_video_player.setThumbImageView(mImageView);

                } else if (mPosition != 0 && mPage == 1) {
                    // get(mPosition) needs mPosition to fall within the first page; for example,
                    // mPosition 2 plays and shows the thumbnail of the third returned video.
                    mVideoPlayingData = response.data.get(mPosition);
                    v_video_player.setUp(QNToken.getFullVideoUrl(response.data.get(mPosition).videoFile), true, "");
                    v_video_player.startPlayLogic();
                    LogUtil.i("===============>" + QNToken.getFullVideoUrl(mVideoList.get(mPosition).thumbFile));
                    mImageView = new ImageView(getContext());
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                    ImageLoaderQH.load(QNToken.getFullVideoUrl(mVideoList.get(mPosition).thumbFile), mImageView);
                    v_video_player.setThumbImageView(mImageView);

                }


            }
            // API errors are ignored here, leaving the screen as it is.
            @Override
            protected void onAPIError(APIResponse response) {

            }
        }.start(this);
    }


    /**
     * Binds views, wires the player controls and the list adapter, then issues the first
     * requestApi, so the adapter exists before onSuccess appends to it.
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        v_video_play_introduce = (TextView) findViewById(R.id.v_video_play_introduce);
        v_video_play_list_rv = (RecyclerView) findViewById(R.id.v_video_play_list_rv);
        v_video_play_jingxiang = (TextView) findViewById(R.id.v_video_play_jingxiang);
        v_video_play_list_text = (TextView) findViewById(R.id.v_video_play_list_text);
        v_video_play_jingxiang_icon = (ImageView) findViewById(R.id.v_video_play_jingxiang_icon);
        v_video_play_list_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        v_video_player = (StandardGSYVideoPlayer) findViewById(R.id.v_video_player);
        v_video_play_introduce.setText(mCourseContent);


        // Tied to this player: showFull uses it to rotate, onBackPressed to rotate back, and
        // onDestroy releases its listener.
        orientationUtils = new OrientationUtils(this, v_video_player);

        // The wrapper owns paging and calls onLoadMoreRequested on this activity; VideoAdapter
        // shares mVideoList, so rows see appended pages.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new VideoAdapter(mVideoList), this);
        v_video_play_list_rv.setAdapter(mLoadMoreAdapterWrapper);


        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        v_video_player.getFullscreenButton().setOnClickListener(view -> {
            showFull();
        });


        //是否可以滑动调整
        v_video_player.setIsTouchWiget(true);
        //设置返回按键功能
        v_video_player.getBackButton().setOnClickListener(view -> {
            onBackPressed();
        });

        // When under 400 units of the listener's position values remain, the controls are reset
        // through initUIState after a 200 delay; for example, duration 60000 and position 59700
        // leaves 300, which triggers it.
        v_video_player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            if (duration - currentPosition < 400) {
                new Handler().postDelayed(() -> {
                    v_video_player.initUIState();
                }, 200);
            }
        });

        requestApi();
        // Set after the request starts; only addTrain's background work raises it.
        mCount = 0;

        v_video_play_jingxiang.setOnClickListener(this);
        v_video_play_jingxiang_icon.setOnClickListener(this);


        // Free videos hide the list heading and the list, but requestApi still runs to pick the
        // video to play.
        if (mIsFreeVideo) {
            v_video_play_list_text.setVisibility(View.GONE);
            v_video_play_list_rv.setVisibility(View.GONE);
        }
    }


    /**
     * Reports one training for the current course with its id, type, duration and calorie value
     * truncated to int. On success it sends BroadcastReceiverKey_AddTrain to local receivers.
     */
    private void addTrain() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Raised on the background thread before the call, so it counts attempts rather
                // than successful reports.
                mCount++;
                return TrainModel.addTrain(mData.course.courseId, mData.course.traintypeId, mData.course.courseDuration, (int) mData.course.courseCalorie);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                LocalBroadcastManager.getInstance(VideoPlayActivity.this).sendBroadcast(new Intent(BroadcastReceiverKey_AddTrain));
            }
        }.start(this);
    }


    private void comment() {
        // The result listener discards the entered text.
        InputDialog.Build().title("请输入").resultListener(s -> {

        }).start(getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        super.onPause();
        v_video_player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        v_video_player.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player, not only this one, then detaches the orientation listener.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }


    /**
     * Rotates to landscape only when getIsLand() is not 1, so a call while already landscape does
     * not rotate again, then opens the full-window copy of the player.
     */
    public void showFull() {

        if (orientationUtils.getIsLand() != 1) {
            //直接横屏
            orientationUtils.resolveByClick();
        }
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        v_video_player.startWindowFullscreen(this, true, true);

        //设置返回按键功能
        v_video_player.getFullWindowPlayer().getBackButton().setOnClickListener(view -> {
            onBackPressed();
        });

        //设置full按键功能，这里可以设置一假的按键，根据前后的_video_player.getIsFull()状态判断用户的点击，
        // 假 的按键，实际上就是点击返回按键
        v_video_player.getFullWindowPlayer().getFullscreenButton().setOnClickListener(view -> {
            onBackPressed();
        });


    }

    @Override
    public void onBackPressed() {
        LogUtil.i("=============================");
        // Order matters: the screen turns back to portrait first. backFromWindowFull returns true
        // when it closed the full-window player, and then the activity stays open; otherwise super
        // finishes it.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_video_play_jingxiang://镜像链接
            case R.id.v_video_play_jingxiang_icon:
                // Nothing is loaded before the first page arrives, so the click is ignored.
                if (mVideoPlayingData == null) {
                    break;
                }
                // Camera and storage permissions are requested at runtime. JingXiangActivity
                // receives the current video's id, file and thumbnail keys when they are granted;
                // on denial a toast is shown instead.
                AndPermission.with(v.getContext())
                        .runtime().permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            JingXiangActivity.start(v.getContext(), mVideoPlayingData.videoId, mVideoPlayingData.videoFile, mVideoPlayingData.thumbFile);
                        })
                        .onDenied(permissions -> ToastUtil.toastShort("需要授权后才能使用"))
                        .start();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advancing mPage first makes requestApi fetch the next page and skip the first-page
        // branches in onSuccess.
        mPage++;
        requestApi();
    }


    /**
     * Binding comes from BaseRecyclerAdapter; this adapter only supplies VideoListHolder rows, one
     * layout for every view type.
     */
    class VideoAdapter extends BaseRecyclerAdapter {
        public VideoAdapter(List data) {
            super(data);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoListHolder(parent);
        }
    }

    /**
     * An inner class, so rows can drive the activity's player, list and mVideoPlayingData
     * directly.
     */
    public class VideoListHolder extends BaseViewHolder<ListVideoBean> implements View.OnClickListener {

        private final ImageView v_video_item_img;
        private final TextView v_video_item_name;
        private Context mContext;
        private final View v_video_item_play_now;
        private ListVideoBean mVideoData;

        public VideoListHolder(@NonNull View itemView) {
            super(itemView, R.layout.training_item_video_list);

            v_video_item_img = (ImageView) findViewById(R.id.v_video_item_img);
            v_video_item_play_now = findViewById(R.id.v_video_item_play_now);
            v_video_item_name = (TextView) findViewById(R.id.v_video_item_name);

            this.itemView.setOnClickListener(this);
        }

        /**
         * Set in bindData to the same object as mVideoData; onClick reads both.
         */
        private ListVideoBean data;

        @Override
        public void onClick(View v) {
            //list切换播放视频
            v_video_player.setUp(QNToken.getFullVideoUrl(data.videoFile), true, "");
            ImageLoaderQH.load(QNToken.getFullVideoUrl(mVideoList.get(getAdapterPosition()).thumbFile), mImageView);
            v_video_player.getStartButton().callOnClick();
            mVideoPlayingData = mVideoData;
            v_video_play_list_rv.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void bindData(ListVideoBean videoData) {

            mVideoData = videoData;

            // This compares by reference, so the marker shows only for the exact object taken from
            // the list, as set in onSuccess or by a row click.
            if (mVideoPlayingData == mVideoData) {
                v_video_item_play_now.setVisibility(View.VISIBLE);
            } else {
                v_video_item_play_now.setVisibility(View.GONE);
            }

            data = videoData;
            // Loads the raw thumbnail key through loadImgToken, unlike the player, which uses
            // getFullVideoUrl.
            ImageLoaderQH.loadImgToken(videoData.thumbFile, v_video_item_img);

            // Numbering is 1-based from the adapter position; for example, position 0 with name
            // "Warmup" shows "1.Warmup".
            v_video_item_name.setText(getAdapterPosition() + 1 + "." + videoData.videoName);
        }

    }

}
