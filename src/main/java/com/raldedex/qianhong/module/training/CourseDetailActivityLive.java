/*
 * Shows one course's detail page and lets the user buy or join it, follow its coach, share it, and
 * watch its live sessions or a replay. requestApi loads the course (and the user's invite info
 * when logged in) in the background, and its success handler stores the result in mItemData and
 * calls setData, which fills every view and attaches the click listeners. The start-button label
 * set in setData and the action taken in onClick both branch on the same fields: teachType,
 * isPurchase, whether the viewer owns the course, incomeType and, for the action only,
 * coursePrivate. A pull to refresh, a purchase and a user update each run requestApi again, so
 * setData must be safe to call repeatedly on the same views.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.api.bean.LiveCourseListBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.PayModel;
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
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.live.SingleAnchorPlayActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.ShareUtils;
import com.raldedex.qianhong.utils.TimeUtils;
import com.raldedex.qianhong.widget.HeadImageView;

import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 课程详情
 *
 */
public class CourseDetailActivityLive extends BaseActivity implements View.OnClickListener {


    private static final String DATA = "itemData";
    private String mGrade;
    /**
     * Null until the first load succeeds and replaced by each later load; every listener except
     * the share button is attached in setData, so those listeners only fire once this is set.
     */
    private CourseDetailsBean mItemData;

    private BaseUi mBaseUi;
    private ImageView mImageView;
    private ImageView v_course_details_bg;
    private TextView v_course_details_name;
    private Button v_course_details_start_sport;
    private TextView v_course_details_introduce;
    private HeadImageView v_course_details_head;
    private TextView v_course_details_coach_name;
    private TextView v_course_details_introduction;
    private Button v_course_details_follow;
    private TextView v_course_details_type;
    private TextView v_course_details_people;
    private TextView v_course_details_careful;
    private LinearLayout v_course_details_detail;
    private SwipeRefreshLayout v_course_details_sfl;
    private ConstraintLayout v_course_num_layout;
    private TextView v_course_num;
    private TextView v_v_live_course_view_times;
    private TextView v_video_course_view_times;
    private StandardGSYVideoPlayer v_course_detail_player;
    private ConstraintLayout v_course_details_live;
    private TextView v_live_course_state;
    private TextView v_live_course_num;
    private RecyclerView v_live_video;
    private TextView v_v_live_course_huifang;
    private TextView v_live_video_text;
    /**
     * Written on the background thread in requestApi only when the user is logged in; a load made
     * while logged out leaves the previous value in place.
     */
    private GetInviteInfoBean mGetInviteInfoBean;
    private TextView v_course_share;
    private ImageView v_course_details_sex;
    private int mCode;
    /**
     * Read once in onCreate from the "courseId" extra that start() writes; it is the key for both
     * the detail request and the purchase.
     */
    private String mCourseId;
    private int mPayButtonClickType;
    /**
     * Set only by setData when the first live entry is a replay, and read by the next setData call
     * to pick the player thumbnail.
     */
    private LiveCourseListBean mLiveCourseListBean;

    /**
     * Builds the launch intent with the course id under the same "courseId" key that onCreate
     * reads back.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, CourseDetailActivityLive.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.training_course_detail_activity_live);

        mCourseId = getIntent().getStringExtra("courseId");

        // Both receivers are registered before the first request; their callbacks,
        // onPayCourseSuccessUpdate and onUserUpdate below, simply reload the page.
        registerPayCourseBroadcastReceiver();

        registerUserUpdateBroadcastReceiver();

        // Selects the ExoPlayer backend in the player library's global factory before the player
        // view is looked up in initView.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//EXO模式
        // initView has to run before requestApi, because the success handler uses
        // v_course_details_sfl and the views that setData fills.
        initView();
        requestApi();


    }

    /**
     * Requests the course first and the invite info second inside the same task, so the invite
     * request adds its delay to the whole load; only the course response is handed to onSuccess.
     */
    private void requestApi() {
        new BaseAsyncTask<CourseDetailsBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse<CourseDetailsBean> course = TrainModel.getCourse(mCourseId);
                // Invite info is fetched only for a logged-in user, because shareCourse adds the
                // invite code to the link only when it has this bean.
                if (QHUser.isLogin()) {
                    mGetInviteInfoBean = InviteModel.getInviteInfo().data;
                }
                return course;
            }

            @Override
            protected void onSuccess(APIResponse<CourseDetailsBean> response) {
                mItemData = response.data;
                // Stops the pull-to-refresh spinner that a swipe started; on the first load it is
                // already off.
                v_course_details_sfl.setRefreshing(false);
                setData();
            }
        }.loading(true).start(this);
    }

    /**
     * Binds only the static views and the share button; the live-section views and the other click
     * listeners are bound later in setData, once course data exists.
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.course_details));
        v_course_details_bg = (ImageView) findViewById(R.id.v_course_details_bg);
        v_course_details_name = (TextView) findViewById(R.id.v_course_details_name);
        v_course_details_start_sport = (Button) findViewById(R.id.v_course_details_start_sport);
        v_course_details_introduce = (TextView) findViewById(R.id.v_course_details_introduce);
        v_course_details_head = (HeadImageView) findViewById(R.id.v_course_details_head);
        v_course_details_coach_name = (TextView) findViewById(R.id.v_course_details_coach_name);
        v_course_details_sex = (ImageView) findViewById(R.id.v_course_details_sex);
        v_course_details_introduction = (TextView) findViewById(R.id.v_course_details_introduction);
        v_course_details_follow = (Button) findViewById(R.id.v_course_details_follow);
        v_course_details_type = (TextView) findViewById(R.id.v_course_details_type);
        v_course_details_people = (TextView) findViewById(R.id.v_course_details_people);
        v_course_details_careful = (TextView) findViewById(R.id.v_course_details_careful);
        v_course_details_detail = (LinearLayout) findViewById(R.id.v_course_details_detail);
        v_course_details_sfl = (SwipeRefreshLayout) findViewById(R.id.v_course_details_sfl);
        v_course_num_layout = (ConstraintLayout) findViewById(R.id.v_course_num_layout);
        v_course_num = (TextView) findViewById(R.id.v_course_num);
        v_v_live_course_view_times = (TextView) findViewById(R.id.v_v_live_course_view_times);
        v_video_course_view_times = (TextView) findViewById(R.id.v_video_course_view_times);
        v_course_detail_player = (StandardGSYVideoPlayer) findViewById(R.id.v_course_detail_player);
        v_course_share = (TextView) findViewById(R.id.v_course_share);
        // This listener can fire before any data has loaded, which is why shareCourse checks
        // mItemData for null before using it.
        v_course_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }
                shareCourse(v);
            }
        });
    }

    private void setData() {
        // A zero bonus shows a generic share label; any other value is shown as money earned, so a
        // bonus of 5 gives "分享赚5元".
        if (mItemData.course.bonus == 0) {
            v_course_share.setText("分享精彩内容");
        } else {
            v_course_share.setText("分享赚" + mItemData.course.bonus + "元");
        }

        ViewUtil.initSwipeRefreshLayoutColor(v_course_details_sfl);
        // The refresh listener is attached only after the first load, so a pull before then does
        // nothing; each later setData call sets it again.
        v_course_details_sfl.setOnRefreshListener(() -> {
            requestApi();
        });


        // The purchase check runs before the owner check. For a series, a purchased course
        // disables the button, the owner sees no button, incomeType 2 shows a join label, and any
        // other incomeType shows the price. For a single lesson, both purchased and owned courses
        // get the start label, and so does incomeType 2. For example, a single lesson with
        // incomeType 1 and coursePrice 30 that is neither bought nor owned shows the rmb sign
        // followed by "30立即购买".
        if ("1".equals(mItemData.course.teachType)) {
            // 系列课
            if ("1".equals(mItemData.isPurchase)) {
                // 已经参加, 灰色 加入课程 不可点击 不需要跳到支付页面
                v_course_details_start_sport.setText("已加入课程");
                v_course_details_start_sport.setBackgroundResource(R.drawable.bg_rectangle_r3_999999);
                v_course_details_start_sport.setEnabled(false);
            } else {
                // Hides the button when the viewer is the course's own member, so a coach never
                // gets a join or buy action on their own series.
                if (mItemData.course.memberId.equals(QHUser.getMemberId())) {
                    v_course_details_start_sport.setVisibility(View.GONE);
                } else {
                    // 没有参加
                    if (mItemData.course.incomeType == 2) {
                        v_course_details_start_sport.setText("加入课程");
                        v_course_details_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                    } else {
                        // 不是免费的 获取价格
                        v_course_details_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                        v_course_details_start_sport.setText(getString(R.string.mine_rmb) + mItemData.course.coursePrice + "立即购买");
                    }
                }
            }
        } else {
            // 单节课
            if ("1".equals(mItemData.isPurchase)
                    || mItemData.course.memberId.equals(QHUser.getMemberId())) {
                // 已经参加 只能点击开始运动
                v_course_details_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                v_course_details_start_sport.setText(getString(R.string.training_start_sport));
            } else {
                // 没有参加
                if (mItemData.course.incomeType == 2) {
                    v_course_details_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                    v_course_details_start_sport.setText(getString(R.string.training_start_sport));
                } else {
                    // 不是免费的 获取价格
                    v_course_details_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                    v_course_details_start_sport.setText(getString(R.string.mine_rmb) + mItemData.course.coursePrice + "立即购买");
                }
            }
        }
        v_course_details_name.setText(mItemData.course.courseName);
        switch (mItemData.course.courseIntensity) {
            case 1:
                mGrade = "初级";
                break;
            case 2:
                mGrade = "中级";
                break;
            case 3:
                mGrade = "高级";
                break;
        }
        LogUtil.e("point" + mItemData.course.thumbFile);
        v_course_details_introduce.setText(mItemData.course.courseName);
        v_course_details_head.setHead(mItemData.course.memberAvatar);
        v_course_details_coach_name.setText(mItemData.course.nikename);
        v_course_details_type.setText(mItemData.course.traintypeName);
        v_course_details_people.setText(mItemData.course.courseSuitable);
        v_course_details_careful.setText(mItemData.course.courseAttention);
        v_course_details_introduction.setText(mItemData.personSign);
        // memberSex 1 selects the male icon, and every other value falls to the female icon.
        v_course_details_sex.setImageResource(mItemData.memberSex == 1 ? R.mipmap.icon_man : R.mipmap.icon_female);
        // 已经关注了的话显示已关注
        v_course_details_follow.setBackgroundResource("0".equals(mItemData.isFollow) ? R.drawable.bg_btn_follow : R.drawable.bg_btn_follow_already);
        // Label and background both treat only the string "0" as not followed; any other value,
        // including null, shows the followed state.
        v_course_details_follow.setText(getString("0".equals(mItemData.isFollow) ? R.string.training_coach_follow : R.string.training_coach_follow_already));
        // Both view-count labels show the same courseView number; which one the user sees depends
        // on the section that is visible below.
        v_v_live_course_view_times.setText(mItemData.course.courseView + "次学习");
        v_video_course_view_times.setText(mItemData.course.courseView + "次学习");

        if (ValidateUtil.isNotEmpty(mItemData.course.detailsFile)) {
            // detailsFile is a comma-separated list, and each entry becomes one image:
            // "a.jpg,b.jpg" gives two views. Each is screen-width wide (point.x) and wrap-content
            // high.
            String[] detailsFiles = mItemData.course.detailsFile.split(",");
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            LogUtil.d("point" + point.x + ":" + point.y);
            // setData runs again on every refresh, so the old detail images are removed first;
            // without this each reload would append another copy of the list.
            v_course_details_detail.removeAllViews();
            for (String url : detailsFiles) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(point.x, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageLoaderQH.loadImgTokenByAutoSize(url, imageView);
                LogUtil.i("==================================course_details" + QNToken.getFullImgUrl(url));
                v_course_details_detail.addView(imageView);
            }
        }

        // This layout and the live section at v_course_details_live are toggled in opposite ways:
        // a series (teachType "1") shows the live section, and any other type shows the lesson
        // count.
        v_course_num_layout.setVisibility("1".equals(mItemData.course.teachType) ? View.INVISIBLE : View.VISIBLE);
        v_course_num.setText("共" + mItemData.videoSize + "节");

        v_course_details_start_sport.setOnClickListener(this);
        v_course_details_follow.setOnClickListener(this);
        v_course_details_head.setOnClickListener(this);

        // These live-section views are looked up on every setData call rather than once in
        // initView.
        v_course_details_live = (ConstraintLayout) findViewById(R.id.v_course_details_live);
        v_live_course_state = (TextView) findViewById(R.id.v_live_course_state);
        v_live_course_num = (TextView) findViewById(R.id.v_live_course_num);
        v_live_video = (RecyclerView) findViewById(R.id.v_live_video);
        v_v_live_course_huifang = (TextView) findViewById(R.id.v_v_live_course_huifang);
        v_live_video_text = (TextView) findViewById(R.id.v_live_video_text);

        // INVISIBLE rather than GONE keeps the space of the hidden section in the layout.
        v_course_details_live.setVisibility("1".equals(mItemData.course.teachType) ? View.VISIBLE : View.INVISIBLE);
        v_live_course_num.setText("共" + mItemData.course.courseTimes + "节");
        // The updated count is the number of live entries returned; an empty or missing list shows
        // the coming-soon text and hides the list heading.
        if (ValidateUtil.isNotEmpty(mItemData.lives)) {
            v_live_course_state.setText("已更新" + mItemData.lives.size() + "节");
            v_live_video_text.setVisibility(View.VISIBLE);
        } else {
            v_live_course_state.setText("即将更新");
            v_live_video_text.setVisibility(View.GONE);
        }


        // A fresh thumbnail view is built on every load and handed to the player below.
        mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        // On the first load mLiveCourseListBean is still null, so the course thumbFile is used. If
        // an earlier load picked a replay, a refresh uses that replay's picUrl instead.
        if (ValidateUtil.isNotEmpty(mLiveCourseListBean) && ValidateUtil.isNotEmpty(mLiveCourseListBean.picUrl)) {
            ImageLoaderQH.load(QNToken.getFullVideoUrl(mLiveCourseListBean.picUrl), mImageView);
        } else {
            ImageLoaderQH.load(QNToken.getFullVideoUrl(mItemData.course.thumbFile), mImageView);
        }

        v_course_detail_player.setThumbImageView(mImageView);
        v_course_detail_player.getBackButton().setVisibility(View.GONE);

        // Only the first live entry decides what the header player does. A live entry makes the
        // start button open the live room, a replay is played inline, and any other status shows
        // the static background image.
        if (ValidateUtil.isNotEmpty(mItemData.lives)) {
            v_live_video.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            v_live_video.setAdapter(new LiveListAdapter(mItemData.lives));

            // Replaces the player's own start action, so a tap opens the live room for
            // lives[0].roomId instead of playing a video in place.
            if ("直播中".equals(mItemData.lives.get(0).statusInstruction)) {
                v_course_detail_player.getStartButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleAnchorPlayActivity.actionStart(CourseDetailActivityLive.this, mItemData.lives.get(0).roomId,
                                QNToken.getFullImgUrl(mItemData.course.memberAvatar), mItemData.course.nikename);
                    }
                });
            } else if ("回放".equals(mItemData.lives.get(0).statusInstruction)) {
                // The replay starts on its own through startPlayLogic as soon as the data is
                // shown, and the background image is hidden behind the player.
                v_course_detail_player.getBackButton().setVisibility(View.GONE);
                v_course_detail_player.setIsTouchWiget(true);
                v_course_detail_player.setVisibility(View.VISIBLE);
                v_course_details_bg.setVisibility(View.INVISIBLE);
                mLiveCourseListBean = mItemData.lives.get(0);
                v_course_detail_player.setUp(QNToken.getFullVideoUrl(mLiveCourseListBean.replayUrl), true, "");
                v_course_detail_player.startPlayLogic();
                LogUtil.i("===============>" + QNToken.getFullVideoUrl(mLiveCourseListBean.replayUrl));
            } else {
                // Any other status, such as a session that has not started yet, hides the player
                // and shows the course thumbnail in its place.
                v_course_detail_player.setVisibility(View.GONE);
                v_course_details_bg.setVisibility(View.VISIBLE);
                ImageLoaderQH.loadImgToken(mItemData.course.thumbFile, v_course_details_bg);
            }

        } else {
            // A course with no live entries shows the same static thumbnail as a session that has
            // not started.
            v_course_detail_player.setVisibility(View.GONE);
            v_course_details_bg.setVisibility(View.VISIBLE);
            ImageLoaderQH.loadImgToken(mItemData.course.thumbFile, v_course_details_bg);
        }
    }

    /**
     * 分享课程
     */
    private void shareCourse(View v) {
        // Nothing is shared until the course has loaded.
        if (mItemData == null) {
            return;
        }
        ShareUtils shareUtils = new ShareUtils(v.getContext());
        // The link is built by appending "&inviteCode=", so course.url must already carry a query
        // string: a url ending in "?id=7" becomes "?id=7&inviteCode=" plus the code.
        // mGetInviteInfoBean is only filled by requestApi when the user was logged in at load
        // time and the invite request answered; without it the url goes without the code.
        shareUtils.useDefaultGUI(mItemData.course.courseName, "就从今天开始，成就美好身心！", QNToken.getFullImgUrl(mItemData.course.thumbFile),
                mItemData.course.url + (mGetInviteInfoBean == null ? "" : "&inviteCode=" + mGetInviteInfoBean.inviteCode), new PlatformActionListener() {
                    // Only a completed share gives feedback; a cancelled or failed share is
                    // silently ignored.
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.toastShort("分享成功");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }
                });
    }

    /**
     * Picks follow or unfollow from isFollow inside the background work. The success handler
     * checks the same field again, and since nothing changes it in between, both checks take the
     * same branch.
     */
    private void addOrRemoveFollow() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse response = null;
                if ("0".equals(mItemData.isFollow)) {
                    // Following sends both members' ids and both nicknames (the viewer's from
                    // QHUser, the coach's from the course), while unfollowing needs only the two
                    // ids.
                    response = TrainModel.followMember(mItemData.course.memberId, mItemData.course.partMember, QHUser.getQHUser().nikename, mItemData.course.nikename);
                } else {
                    response = TrainModel.removeFollow(mItemData.course.memberId, mItemData.course.partMember);
                }
                return response;
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // Broadcasts the change to other screens, then flips isFollow, so the next tap on
                // the button does the opposite action. The labels here are literal text, while
                // setData uses string resources.
                if ("0".equals(mItemData.isFollow)) {
                    LocalBroadcastManager.getInstance(CourseDetailActivityLive.this).sendBroadcast(new Intent(BroadcastReceiverKey_AddFollow).putExtra("id", mItemData.course.memberId));
                    mItemData.isFollow = "1";
                    v_course_details_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
                    v_course_details_follow.setText("已关注");
                } else {
                    LocalBroadcastManager.getInstance(CourseDetailActivityLive.this).sendBroadcast(new Intent(BroadcastReceiverKey_RemoveFollow).putExtra("id", mItemData.course.memberId));
                    mItemData.isFollow = "0";
                    v_course_details_follow.setBackgroundResource(R.drawable.bg_btn_follow);
                    v_course_details_follow.setText("关注");
                }
            }
        }.loading(true).start(CourseDetailActivityLive.this);
    }

    /**
     * Called from onClick only for a free, public course: it submits a purchase for mCourseId with
     * an empty second argument.
     */
    public void payCourse() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return PayModel.purchaseCourse(mCourseId, "");
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // Sends the pay-success broadcast by its literal action string, so other screens
                // can reload after the purchase.
                LocalBroadcastManager.getInstance(CourseDetailActivityLive.this).sendBroadcast(new Intent("BroadcastReceiverKey_PayCourseSuccess"));

                // A series only changes the button label here and waits for a reload to disable
                // it, while a single lesson opens the player at index 0 right away.
                if ("1".equals(mItemData.course.teachType)) {
                    v_course_details_start_sport.setText("已加入课程");
                    v_course_details_start_sport.setBackgroundResource(R.drawable.bg_rectangle_r3_999999);
                } else {
                    // 跳到视频播放界面
                    VideoPlayActivity.start(CourseDetailActivityLive.this, mItemData, 0, false);
                }
            }
        }.loading(true).start(CourseDetailActivityLive.this);
    }

    /**
     * Every case but the coach avatar needs a login, and a logged-out tap opens the login screen
     * instead. mItemData is never null here, because these listeners are attached in setData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_course_details_start_sport:
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }
                // A series does not check isPurchase here because setData disables the button once
                // it is bought. A course that is paid (incomeType not 2) or private goes to the
                // payment screen; for example, incomeType 2 with coursePrivate true still goes to
                // payment. Only a free, public course joins directly through payCourse.
                if ("1".equals(mItemData.course.teachType)) {
                    // 系列课
                    if (mItemData.course.incomeType != 2 || mItemData.course.coursePrivate) {
                        PayCourseActivity.start(v.getContext(), mItemData);
                    } else {
                        payCourse();
                    }
                } else {
                    // 单课
                    if ("1".equals(mItemData.isPurchase)
                            || mItemData.course.memberId.equals(QHUser.getMemberId())) {
                        // 已经参加 跳到播放界面
                        VideoPlayActivity.start(v.getContext(), mItemData, 0, false);
                    } else {
                        // 没有参加
                        if (mItemData.course.incomeType != 2 || mItemData.course.coursePrivate) {
                            PayCourseActivity.start(v.getContext(), mItemData);
                        } else {
                            payCourse();
                        }
                    }
                }
                break;
            case R.id.v_course_details_follow:
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }
                addOrRemoveFollow();
                break;
            // Opening the coach's home page needs no login.
            case R.id.v_course_details_head:
                StarCoachHomeActivity.start(v.getContext(), mItemData.course.memberId);
                break;
        }
    }

    /**
     * Pauses the header player with the activity, whether it is playing a replay or only showing
     * its thumbnail.
     */
    @Override
    protected void onPause() {
        super.onPause();
        v_course_detail_player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        v_course_detail_player.onVideoResume();
    }

    /**
     * Releases every video held by the player library's shared manager, not only this screen's
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * A completed purchase reloads the page so the button and the live list show the new access.
     */
    @Override
    protected void onPayCourseSuccessUpdate() {
        requestApi();
    }

    @Override
    protected void onUserUpdate() {
        requestApi();
    }

    /**
     * Every row uses LiveListholder; the list passed in is mItemData.lives from the load that
     * built this adapter.
     */
    public class LiveListAdapter extends BaseRecyclerAdapter {

        public LiveListAdapter(List<LiveCourseListBean> list) {
            super(list);
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {
            return new LiveListholder(parent);
        }

    }

    /**
     * An inner class, so its click handler reads the activity's current mItemData for access rules
     * and uses mData only for the tapped session.
     */
    public class LiveListholder extends BaseViewHolder<LiveCourseListBean> implements View.OnClickListener {
        private final TextView v_course_details_live_name;
        private final TextView v_course_details_live_huifang;
        private final TextView v_course_details_live_date;
        /**
         * Set by bindData on each bind, so after a row is recycled a click acts on the session now
         * shown, not on the first one bound.
         */
        private LiveCourseListBean mData;

        public LiveListholder(@NonNull View v) {
            super(v, R.layout.training_item_course_detail_live);
            v_course_details_live_name = (TextView) itemView.findViewById(R.id.v_course_details_live_name);
            v_course_details_live_huifang = (TextView) itemView.findViewById(R.id.v_course_details_live_huifang);
            v_course_details_live_date = (TextView) itemView.findViewById(R.id.v_course_details_live_date);

            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(LiveCourseListBean data) {
            this.mData = data;
            v_course_details_live_name.setText(data.title);
            // plainTime is formatted as a timestamp with date and time separated by two spaces.
            v_course_details_live_date.setText(TimeUtils.stampToDate(data.plainTime, "yyyy-MM-dd  HH:mm"));
            v_course_details_live_huifang.setText(data.statusInstruction);
            // Only status "3" gets the replay background, and the label text comes straight from
            // statusInstruction.
            v_course_details_live_huifang.setBackgroundResource("3".equals(data.status) ? R.drawable.bg_replay : R.drawable.bg_wait_start);
        }

        @Override
        public void onClick(View v) {
            // 跳转到 播放器 界面

            if (QHUser.isLogin()) {
                // Access is granted when the course is free (incomeType 2), bought, or owned by
                // the viewer. Unlike the start button, coursePrivate is not checked, so a free
                // private course opens here without payment.
                if (mItemData.course.incomeType == 2 || "1".equals(mItemData.isPurchase) || mItemData.course.memberId.equals(QHUser.getMemberId())) {
                    // Status "3" is treated as a replay. Every other status, including one not yet
                    // started, opens the live room for that session's roomId.
                    if ("3".equals(mData.status)) {
                        // 播放回放
                        if (ValidateUtil.isNotEmpty(mData.replayUrl)) {
                            RePlayActivity.start(v.getContext(), mData.roomId, mData.replayUrl, mItemData.course.thumbFile);
                        } else {
                            ToastUtil.toastShort("录像正在生成中...");
                        }
                    } else {
                        // 跳转到播放器
                        SingleAnchorPlayActivity.actionStart(CourseDetailActivityLive.this, mData.roomId,
                                QNToken.getFullImgUrl(mItemData.course.memberAvatar), mItemData.course.nikename);
                    }
                } else {
                    // Without access, the payment screen is opened for the whole course, not for
                    // the single session.
                    PayCourseActivity.start(CourseDetailActivityLive.this, mItemData);
                }
            } else {
                LoginActivity.start(v.getContext());
            }
        }
    }

}
