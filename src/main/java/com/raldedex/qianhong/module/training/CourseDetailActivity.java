/*
 * Shows one training course, loaded by id in the background together with the user's invite info
 * when logged in, and fills the header views from the result. It then builds two tab pages, backed
 * by fragments that each receive the loaded course. The start button, follow button, coach avatar
 * and share label lead to purchase, playback, follow toggling, the coach page or sharing. The
 * loaded CourseDetailsBean in mItemData is the state every handler reads; a reload replaces it on
 * pull-to-refresh, after a course-purchase update and after a user update. Local broadcasts tell
 * other screens about follow changes and purchases.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.api.bean.ListVideoBean;
import com.raldedex.qianhong.api.bean.TabBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.FreedomTabView;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.ShareUtils;
import com.raldedex.qianhong.widget.CustomViewPager;
import com.raldedex.qianhong.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so the start, follow and avatar views share the one switch in
 * onClick. The share label has its own listener because it must work before any course data
 * arrives.
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String DATA = "itemData";

    private BaseUi mBaseUi;
    private ImageView v_course_detail_bg;
    private Button v_course_detail_start_sport;
    private TextView v_course_detail_introduce;
    private HeadImageView v_course_detail_head;
    private TextView v_course_detail_coach_name;
    private ImageView v_course_detail_sex;
    private TextView v_course_detail_introduction;
    private TextView v_video_course_view_times;
    private Button v_course_detail_follow;
    private SwipeRefreshLayout v_course_detail_sfl;
    private ConstraintLayout v_course_num_layout;
    private TextView v_course_num;
    private FreedomTabView v_course_detail_tab;
    private CustomViewPager v_course_detail_vp;
    private StandardGSYVideoPlayer v_course_detail_player;
    private TextView v_course_share;

    /**
     * Tab labels, indexed by position. Index 0 and 1 must match the fragment order in
     * mFragmentList, because tab i is shown over pager page i.
     */
    private List<TabBean> mTabList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    private CourseDetailsFragment mCourseDetailsFragment;
    private CourseDetailsCourseListFragment mCourseListFragment;

    /**
     * Null until the first successful requestApi. The onClick listeners that read it are attached
     * only in setData, after it is set; shareCourse checks for null itself.
     */
    private CourseDetailsBean mItemData;
    private ListVideoBean mVideoPlayingData;
    private String mGrade;

    private ImageView mImageView;
    private int mCode;
    private int mPayButtonClickType;

    /**
     * Read from the "courseId" extra and used for both the course fetch and purchaseCourse.
     */
    private String mCourseId;
    /**
     * Written on the background thread in requestApi and read on the UI thread in shareCourse; a
     * logout does not clear it.
     */
    private GetInviteInfoBean mGetInviteInfoBean;

    /**
     * The "courseId" extra set here is the only intent input that onCreate reads.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_course_detail_activity);

        mCourseId = getIntent().getStringExtra("courseId");

        registerPayCourseBroadcastReceiver();
        registerUserUpdateBroadcastReceiver();

        // The order matters: views must be bound by initView before requestApi runs, because its
        // onSuccess touches v_course_detail_sfl and, through setData, every header view.
        initData();
        initView();
        requestApi();
    }

    private void requestApi() {
        new BaseAsyncTask<CourseDetailsBean>() {
            @Override
            protected APIResponse<CourseDetailsBean> doWorkBackground() throws Exception {
                // Invite info is fetched in the same background pass only when logged in;
                // otherwise mGetInviteInfoBean keeps its previous value. Sharing adds its
                // inviteCode and is gated on login, and a login triggers onUserUpdate, which
                // reloads.
                APIResponse<CourseDetailsBean> course = TrainModel.getCourse(mCourseId);

                if (QHUser.isLogin()) {
                    mGetInviteInfoBean = InviteModel.getInviteInfo().data;
                }

                return course;
            }

            @Override
            protected void onSuccess(APIResponse<CourseDetailsBean> response) {
                // On a reload, the list fragment from the previous setData gets the new bean under
                // the "paysuccess" key before setData replaces it. On the first load
                // mCourseListFragment is still null, so this step is skipped.
                mItemData = response.data;
                if (null != mCourseListFragment) {
                    mCourseListFragment.callbackData("paysuccess", mItemData);
                }
                // Stops the refresh spinner whether the load came from a swipe, a broadcast or
                // onCreate.
                v_course_detail_sfl.setRefreshing(false);
                setData();
            }
        }.loading(true).start(this);
    }

    /**
     * Two fixed labels, the introduction first and the list second, matching the order of the
     * fragments added in setData.
     */
    private void initData() {
        TabBean bean = new TabBean();
        bean.setItemName("课程介绍");
        TabBean listBean = new TabBean();
        listBean.setItemName("课程列表");
        mTabList.add(bean);
        mTabList.add(listBean);
    }

    /**
     * Only binds views and the share listener; listeners that depend on course data are attached
     * in setData.
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.course_details));
        v_course_detail_bg = (ImageView) findViewById(R.id.v_course_detail_bg);
        v_course_detail_start_sport = (Button) findViewById(R.id.v_course_detail_start_sport);
        v_course_detail_introduce = (TextView) findViewById(R.id.v_course_detail_introduce);
        v_course_detail_head = (HeadImageView) findViewById(R.id.v_course_detail_head);
        v_course_detail_coach_name = (TextView) findViewById(R.id.v_course_detail_coach_name);
        v_course_detail_sex = (ImageView) findViewById(R.id.v_course_detail_sex);
        v_course_detail_introduction = (TextView) findViewById(R.id.v_course_detail_introduction);
        v_course_detail_follow = (Button) findViewById(R.id.v_course_detail_follow);
        v_course_detail_sfl = (SwipeRefreshLayout) findViewById(R.id.v_course_detail_sfl);
        v_course_num_layout = (ConstraintLayout) findViewById(R.id.v_course_num_layout);
        v_course_num = (TextView) findViewById(R.id.v_course_num);
        v_video_course_view_times = (TextView) findViewById(R.id.v_video_course_view_times);
        v_course_detail_tab = (FreedomTabView) findViewById(R.id.v_course_detail_tab);
        v_course_detail_vp = (CustomViewPager) findViewById(R.id.v_course_detail_vp);
        v_course_detail_player = (StandardGSYVideoPlayer) findViewById(R.id.v_course_detail_player);
        v_course_share = (TextView) findViewById(R.id.v_course_share);


        v_course_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }

                shareCourse(v);
            }
        });

    }

    /**
     * Rebuilds the whole screen from mItemData on every load, including new fragment instances and
     * a new pager adapter. For the share label, a bonus of 0 gives the generic text, and a bonus
     * of 5 puts 5 into the earn-money text.
     */
    private void setData() {
        if (mItemData.course.bonus == 0) {
            v_course_share.setText("分享精彩内容");
        } else {
            v_course_share.setText("分享赚" + mItemData.course.bonus + "元");
        }

        ViewUtil.initSwipeRefreshLayoutColor(v_course_detail_sfl);
        // Registered only here, so pull-to-refresh reloads only after a first successful load.
        v_course_detail_sfl.setOnRefreshListener(() -> requestApi());

        // The start label is shown to owners, to buyers and for incomeType 2. Anyone else sees the
        // price text: for example, with coursePrice 30 and incomeType 1 the label is the mine_rmb
        // string followed by 30 and the buy suffix. Every branch uses the same background.
        if ("1".equals(mItemData.isPurchase) || mItemData.course.memberId.equals(QHUser.getMemberId())) {
            v_course_detail_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
            v_course_detail_start_sport.setText(getString(R.string.training_start_sport));
        } else {
            if (mItemData.course.incomeType == 2) {
                v_course_detail_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                v_course_detail_start_sport.setText(getString(R.string.training_start_sport));
            } else {
                v_course_detail_start_sport.setBackgroundResource(R.drawable.ripple_color_accent);
                v_course_detail_start_sport.setText(getString(R.string.mine_rmb) + mItemData.course.coursePrice + "立即购买");
            }
        }
        // Only intensities 1, 2 and 3 set a grade label; any other value leaves mGrade as it was.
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
            default:
                break;
        }
        LogUtil.e("point" + mItemData.course.thumbFile);
        ImageLoaderQH.loadImgToken(mItemData.course.thumbFile, v_course_detail_bg);
        v_course_detail_introduce.setText(mItemData.course.courseName);
        v_course_detail_head.setHead(mItemData.course.memberAvatar);
        v_course_detail_coach_name.setText(mItemData.course.nikename);
        v_course_detail_introduction.setText(mItemData.personSign);
        // memberSex 1 picks the male icon; any other value, including 0, picks the female icon.
        v_course_detail_sex.setImageResource(mItemData.memberSex == 1 ? R.mipmap.icon_man : R.mipmap.icon_female);
        // Only the exact string "0" means not followed; any other value, null included, shows the
        // followed style and text.
        v_course_detail_follow.setBackgroundResource("0".equals(mItemData.isFollow)
                ? R.drawable.bg_btn_follow : R.drawable.bg_btn_follow_already);
        v_course_detail_follow.setText(getString("0".equals(mItemData.isFollow)
                ? R.string.training_coach_follow : R.string.training_coach_follow_already));

        v_video_course_view_times.setText(mItemData.course.courseView + "次学习");
        // For teachType "1" the lesson count is hidden with INVISIBLE, so its layout space stays
        // reserved.
        v_course_num_layout.setVisibility("1".equals(mItemData.course.teachType) ? View.INVISIBLE : View.VISIBLE);
        v_course_num.setText("共" + mItemData.videoSize + "节");

        v_course_detail_start_sport.setOnClickListener(this);
        v_course_detail_follow.setOnClickListener(this);
        v_course_detail_head.setOnClickListener(this);

        // Cleared first so a reload does not add a second pair of fragments to the pager.
        mFragmentList.clear();
        mCourseDetailsFragment = new CourseDetailsFragment();
        mCourseListFragment = new CourseDetailsCourseListFragment();

        // Each fragment gets its own Bundle that carries the same bean under the "data" key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mItemData);
        mCourseDetailsFragment.setArguments(bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("data", mItemData);
        mCourseListFragment.setArguments(bundle2);
        mFragmentList.add(mCourseDetailsFragment);
        mFragmentList.add(mCourseListFragment);
        // 设置适配器
        v_course_detail_tab.setMyLayoutManager(new GridLayoutManager(this, 2));
        v_course_detail_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Links the tab view to the pager so that selecting tab i shows fragment i.
        v_course_detail_tab.setupForViewpager(v_course_detail_vp);
        v_course_detail_tab.setAdapter(new FreedomTabView.OnChangedAdapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean isSelect) {
                ((TabHolder) holder).setItemData(mTabList.get(position), isSelect);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // All tabs use one view type; TabHolder inflates its own item layout from the
                // parent.
                return new TabHolder(parent);
            }

            @Override
            public int getItemCount() {
                return mTabList.size();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Start and follow require login; the avatar opens the coach page without a login check.
        switch (v.getId()) {
            case R.id.v_course_detail_start_sport:
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }

                // For teachType "1", incomeType 2 enrolls directly through payCourse, and other
                // income types open PayCourseActivity. For other teach types, buyers and the owner
                // play from video index 0. Everyone else with incomeType 2 on a non-private course
                // enrolls directly, and the rest go to the pay screen.
                if ("1".equals(mItemData.course.teachType)) {
                    if (mItemData.course.incomeType == 2) {
                        payCourse();
                    } else {
                        PayCourseActivity.start(v.getContext(), mItemData);
                    }
                } else if ("1".equals(mItemData.isPurchase) || mItemData.course.memberId.equals(QHUser.getMemberId())) {
                    VideoPlayActivity.start(v.getContext(), mItemData, 0, false);
                } else {
                    // A private course always goes to PayCourseActivity here, even when incomeType
                    // is 2.
                    if (mItemData.course.incomeType == 2 && !mItemData.course.coursePrivate) {
                        payCourse();
                    } else {
                        PayCourseActivity.start(v.getContext(), mItemData);
                    }
                }

                break;
            case R.id.v_course_detail_follow:
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }

                // Reaching this point requires mItemData, since this listener is attached only in
                // setData.
                addOrRemoveFollow();
                break;
            case R.id.v_course_detail_head:
                StarCoachHomeActivity.start(v.getContext(), mItemData.course.memberId);
                break;
            default:
                break;
        }
    }

    /**
     * Only reached after the login check. Nothing is shared until the course has loaded. The
     * invite code is joined with "&", so course.url is expected to already contain a query string;
     * without invite info the url goes without the code.
     */
    private void shareCourse(View v) {
        if (mItemData == null) {
            return;
        }
        ShareUtils shareUtils = new ShareUtils(v.getContext());
        shareUtils.useDefaultGUI(mItemData.course.courseName,
                "就从今天开始，成就美好身心！",
                QNToken.getFullImgUrl(mItemData.course.thumbFile),
                mItemData.course.url + (mGetInviteInfoBean == null ? "" : "&inviteCode=" + mGetInviteInfoBean.inviteCode),
                new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.toastShort("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
    }

    /**
     * Follows or unfollows based on isFollow at the moment the background work runs. Following
     * sends the current user's nickname and the coach's nickname along with the ids. onSuccess
     * reads isFollow again, and it is flipped only there, so both reads pick the same branch.
     */
    private void addOrRemoveFollow() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                if ("0".equals(mItemData.isFollow)) {
                    return TrainModel.followMember(mItemData.course.memberId, mItemData.course.partMember,
                            QHUser.getQHUser().nikename, mItemData.course.nikename);
                } else {
                    return TrainModel.removeFollow(mItemData.course.memberId, mItemData.course.partMember);
                }
            }

            @Override
            protected void onSuccess(APIResponse response) {
                if ("0".equals(mItemData.isFollow)) {
                    // Tells other screens which coach was followed, by memberId.
                    LocalBroadcastManager.getInstance(CourseDetailActivity.this).sendBroadcast(new Intent(BroadcastReceiverKey_AddFollow).putExtra("id", mItemData.course.memberId));

                    // Flipping the local flag lets the next tap do the reverse without a reload.
                    mItemData.isFollow = "1";
                    v_course_detail_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
                    v_course_detail_follow.setText("已关注");
                } else {
                    LocalBroadcastManager.getInstance(CourseDetailActivity.this).sendBroadcast(new Intent(BroadcastReceiverKey_RemoveFollow).putExtra("id", mItemData.course.memberId));

                    mItemData.isFollow = "0";
                    v_course_detail_follow.setBackgroundResource(R.drawable.bg_btn_follow);
                    v_course_detail_follow.setText("关注");
                }
            }
        }.loading(true).start(this);
    }

    /**
     * Buys the course by mCourseId with an empty second argument, then broadcasts the pay-success
     * action. For teachType "1" the button becomes a grey joined state; other teach types go
     * straight to playback from the first video.
     */
    public void payCourse() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return PayModel.purchaseCourse(mCourseId, "");
            }

            @Override
            protected void onSuccess(APIResponse response) {
                LocalBroadcastManager.getInstance(CourseDetailActivity.this).sendBroadcast(new Intent("BroadcastReceiverKey_PayCourseSuccess"));

                if ("1".equals(mItemData.course.teachType)) {
                    v_course_detail_start_sport.setText("已加入课程");
                    v_course_detail_start_sport.setBackgroundResource(R.drawable.bg_rectangle_r3_999999);
                } else {
                    VideoPlayActivity.start(CourseDetailActivity.this, mItemData, 0, false);
                }
            }
        }.loading(true).start(CourseDetailActivity.this);
    }


    /**
     * Reloads so the purchase state, button label and list fragment reflect the purchase.
     */
    @Override
    protected void onPayCourseSuccessUpdate() {
        requestApi();
    }

    /**
     * A login or logout reloads the course, and when logged in this also fetches the invite info
     * again.
     */
    @Override
    protected void onUserUpdate() {
        requestApi();
    }

    /**
     * An inner, non-static class so it can call the activity's getResources() for the selection
     * colors. A selected tab gets white text and an accent bar; an unselected tab gets grey text
     * and a dark primary bar.
     */
    public class TabHolder extends RecyclerView.ViewHolder {
        private final TextView v_item_studio_details_name;
        private final View v_is_select;

        public TabHolder(@NonNull View parent) {
            // attachToRoot is false because RecyclerView adds item views to the parent itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.training_item_studio_details_tab, (ViewGroup) parent, false));
            v_item_studio_details_name = itemView.findViewById(R.id.v_item_studio_details_name);
            v_is_select = itemView.findViewById(R.id.v_is_select);
        }

        public void setItemData(TabBean itemData, boolean isSelect) {
            v_item_studio_details_name.setText(itemData.getItemName());
            if (isSelect) {
                v_item_studio_details_name.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_is_select.setBackgroundResource(R.color.colorAccent);
            } else {
                v_item_studio_details_name.setTextColor(getResources().getColor(R.color.color_999999));
                v_is_select.setBackgroundResource(R.color.colorPrimaryDark);
            }
        }
    }
}
