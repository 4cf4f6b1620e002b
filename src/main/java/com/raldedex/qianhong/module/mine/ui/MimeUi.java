/*
 * Drives the profile tab: it looks up the header and setting rows, routes their taps to the
 * matching activities, and fills the header from cached QHUser data. The constructor runs
 * initView, so every view field is set before initViewData or onClick can use it. initViewData
 * switches between logged-in and logged-out text and picks one row layout for memberType "2" and
 * another for everything else. For a logged-in user whose authenFlag is "1", it also starts
 * requestApi, whose result fills the course and fan counts. The toolbar gets a settings icon wired
 * to the base click handler.
 */
package com.raldedex.qianhong.module.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachDetailsBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.live.MyLiveCourseActivity;
import com.raldedex.qianhong.module.mine.AboutActivity;
import com.raldedex.qianhong.module.mine.CalorieWalletActivity;
import com.raldedex.qianhong.module.mine.FansActivity;
import com.raldedex.qianhong.module.mine.IAmCoachActivity;
import com.raldedex.qianhong.module.mine.InviteActivity;
import com.raldedex.qianhong.module.mine.UserInfoActivity;
import com.raldedex.qianhong.module.mine.WalletActivity;
import com.raldedex.qianhong.module.mine.YouHuiQuanActivity;
import com.raldedex.qianhong.module.training.MyCourseActivity;
import com.raldedex.qianhong.widget.HeadImageView;
import com.raldedex.qianhong.widget.SettingItemView;
import com.raldedex.qianhong.widget.UserDynamicFollowView;

/**
 * Acts as the click listener for the header image, the username and every SettingItemView row;
 * onClick dispatches on the view id.
 */
public class MimeUi extends BaseUi implements View.OnClickListener {

    private HeadImageView v_head_image;
    private TextView v_username, v_user_desc;
    private ImageView v_user_sex, v_user_authen;
    /**
     * One entry row per destination. v_setting_course and v_setting_my_live are shown alternately
     * by initViewData, depending on memberType.
     */
    private SettingItemView v_setting_follow, v_setting_coach, v_setting_calorie_wallet,
            v_setting_course, v_setting_inviting_friends, v_setting_wallet, v_setting_youhuiquan, v_setting_about, v_setting_my_live;

    /**
     * Holds the course and fan counts. Visible only when memberType is "2", and filled by
     * requestApi.
     */
    private UserDynamicFollowView v_userDynamicFoolowView;

    public MimeUi(BaseFragment fragment) {
        super(fragment);
        initView();
    }

    private void initView() {
        v_head_image = (HeadImageView) findViewById(R.id.v_head_image);
        v_username = (TextView) findViewById(R.id.v_username);
        // The description, sex icon and authentication icon are wired through
        // findViewByIdAndSetClick rather than setOnClickListener(this), and onClick has no case
        // for their ids.
        v_user_desc = (TextView) findViewByIdAndSetClick(R.id.v_user_desc);
        v_user_sex = (ImageView) findViewByIdAndSetClick(R.id.v_user_sex);
        v_user_authen = (ImageView) findViewByIdAndSetClick(R.id.v_user_authen);
        v_setting_follow = (SettingItemView) findViewById(R.id.v_setting_follow);
        v_setting_coach = (SettingItemView) findViewById(R.id.v_setting_coach);
        v_setting_wallet = (SettingItemView) findViewById(R.id.v_setting_wallet);
        v_setting_calorie_wallet = (SettingItemView) findViewById(R.id.v_setting_calorie_wallet);
        v_setting_course = (SettingItemView) findViewById(R.id.v_setting_course);
        v_setting_inviting_friends = (SettingItemView) findViewById(R.id.v_setting_inviting_friends);
        v_userDynamicFoolowView = (UserDynamicFollowView) findViewById(R.id.v_userDynamicFoolowView);
        v_setting_youhuiquan = (SettingItemView) findViewById(R.id.v_setting_youhuiquan);
        v_setting_about = (SettingItemView) findViewById(R.id.v_setting_about);
        v_setting_my_live = (SettingItemView) findViewById(R.id.v_setting_my_live);

        v_head_image.setOnClickListener(this);
        v_username.setOnClickListener(this);
        v_setting_follow.setOnClickListener(this);
        v_setting_coach.setOnClickListener(this);
        v_setting_wallet.setOnClickListener(this);
        v_setting_calorie_wallet.setOnClickListener(this);
        v_setting_course.setOnClickListener(this);
        v_setting_inviting_friends.setOnClickListener(this);
        v_setting_youhuiquan.setOnClickListener(this);
        v_setting_about.setOnClickListener(this);
        v_setting_my_live.setOnClickListener(this);
        setTitleBackgroundTransparent();
        // The settings icon is bound to getBaseOnclick, not to this class's onClick, so its
        // handling lies outside the switch below.
        getMyToolbar().setRightIconButton(R.mipmap.ic_setting, getBaseOnclick());
    }

    /**
     * Fetches details for the current member id. Only initViewData calls it, and only for a
     * logged-in user whose authenFlag is "1".
     */
    private void requestApi() {
        new BaseAsyncTask<CoachDetailsBean>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return TrainModel.getTrainerNewApi(QHUser.getMemberId());
            }

            @Override
            protected void onSuccess(APIResponse<CoachDetailsBean> response) {
                // Only courseSize and fansSize are taken from the returned bean; nothing else on
                // the screen changes.
                v_userDynamicFoolowView.setCourseNumber(response.data.courseSize);
                v_userDynamicFoolowView.setFanNumber(response.data.fansSize);
            }
        }.loading(true).start(getContext());
    }


    /**
     * Rebuilds the header text and row visibility from QHUser each time it runs, so every call
     * reflects the cached user at that moment. The avatar is set before the login check and
     * therefore applies in both branches.
     */
    public void initViewData() {
        v_head_image.setHead(QHUser.getMemberAvatar());
        if (QHUser.isLogin()) {
            v_username.setText(QHUser.getUserName());
            // Falls back to a fixed prompt when the stored personal signature is empty.
            v_user_desc.setText(ValidateUtil.isNotEmpty(QHUser.getUserPersonSign()) ? QHUser.getUserPersonSign() : "还没有个定制个性签名哦～");
            v_user_sex.setImageResource(QHUser.sexIsMan() ? R.mipmap.icon_man : R.mipmap.icon_female);
            v_user_sex.setVisibility(View.VISIBLE);
        } else {
            v_username.setText("未登录");
            v_user_desc.setText("暂无个性签名");
            v_user_sex.setVisibility(View.GONE);
        }
        // memberType "2" shows the counts view and the live-course row and hides the course row.
        // Any other value, or no cached user, does the reverse, so after each call exactly one of
        // v_setting_course and v_setting_my_live is visible.
        if (ValidateUtil.isNotEmpty(QHUser.getQHUser()) && "2".equals(QHUser.getQHUser().memberType)) {
            v_userDynamicFoolowView.setVisibility(View.VISIBLE);
            v_setting_course.setVisibility(View.GONE);
            v_setting_my_live.setVisibility(View.VISIBLE);
        } else {
            v_userDynamicFoolowView.setVisibility(View.GONE);
            v_setting_course.setVisibility(View.VISIBLE);
            v_setting_my_live.setVisibility(View.GONE);
        }
        // The detail request needs both a login and authenFlag "1". Otherwise the counts view
        // keeps whatever numbers it showed before.
        if (QHUser.isLogin()) {
            if ("1".equals(QHUser.getQHUser().authenFlag)) {
                requestApi();
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Each case opens one activity. Ids with no case, such as the description and the sex and
        // authentication icons, fall through without any action.
        switch (v.getId()) {
            case R.id.v_head_image:
            // The head image and the username share one case, so tapping either opens the same
            // user-info screen.
            case R.id.v_username:
                UserInfoActivity.start(getContext());
                break;
            case R.id.v_setting_youhuiquan:
                YouHuiQuanActivity.start(getContext());
                break;
            case R.id.v_setting_calorie_wallet:
                CalorieWalletActivity.start(getContext());
                break;
            case R.id.v_setting_wallet:
                WalletActivity.start(getContext());
                break;
            case R.id.v_setting_course:
                MyCourseActivity.start(v.getContext());
                break;
            case R.id.v_setting_inviting_friends:
                InviteActivity.start(getContext());
                break;
            case R.id.v_setting_follow:
                // Opens FansActivity for the current member's own id, the same id requestApi uses.
                FansActivity.start(getContext(), 2, QHUser.getMemberId());
                break;
            case R.id.v_setting_coach:
                IAmCoachActivity.start(getContext());
                break;
            case R.id.v_setting_about:
                AboutActivity.start(getContext());
                break;
            case R.id.v_setting_my_live:
                MyLiveCourseActivity.start(v.getContext());
                break;
        }
    }
}
