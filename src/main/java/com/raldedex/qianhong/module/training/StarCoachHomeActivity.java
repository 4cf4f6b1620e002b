/*
 * Shows one coach's home page: a header, two tabs (courses and fans) over a ViewPager, a follow
 * toggle and a share button. start passes the coach id as an extra, and onCreate reads it and
 * calls requestApi. In the background, requestApi loads the trainer details and, for a logged-in
 * user, the invite info. Its onSuccess stores mData and calls initView, which uses mData
 * throughout, so no view is set up before that first load succeeds. Follow clicks call
 * addOrRemoveFollow, which flips mData.isFollow, broadcasts the change and refreshes the fans
 * fragment.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachDetailsBean;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.api.bean.TabBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.view.FreedomTabView;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;
import com.raldedex.qianhong.module.training.ui.viewholder.StarCoachTabHolder;
import com.raldedex.qianhong.utils.ShareUtils;
import com.raldedex.qianhong.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarCoachHomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String DATA = "mData";

    private HeadImageView                         v_star_coach_head;
    private TextView                              v_star_coach_name;
    private ImageView                             v_star_coach_sex;
    private Button                                v_star_coach_follow;
    private ImageView                             v_star_coach_vip;
    private TextView                              v_star_coach_vip_text;
    private FreedomTabView                        v_star_coach_tab;
    private ViewPager                             v_star_coach_vp;
    private BaseUi                                mBaseUi;
    /**
     * Trainer details from the last successful load. It is null until then, and initView, share
     * and the follow code all read it.
     */
    private CoachDetailsBean                      mData;
    /**
     * Assigned only when the user is logged in at load time. share appends its invite code only
     * while it is non-null.
     */
    private GetInviteInfoBean                     mGetInviteInfoBean;
    /**
     * Holds the "coachId" extra. It is sent with the trainer request and given to both tab
     * fragments.
     */
    private String                                mCoachId         = "";
    private List<TabBean>                         mTabList         = new ArrayList<>();
    private List<Fragment>                        mFragmentList    = new ArrayList<>();
    /**
     * Kept as a field so a successful follow or unfollow can call its refreshData.
     */
    private StarCoachFansFragment                 mStarCoachFansFragment;

    public static void start(Context context, String memberId) {
        Intent intent = new Intent(context, StarCoachHomeActivity.class);
        // The key "coachId" must match the one onCreate reads back.
        intent.putExtra("coachId", memberId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_star_coach_home);
        registerUserUpdateBroadcastReceiver();

        mCoachId = getIntent().getStringExtra("coachId");

        // Only starts the load. The views are filled later, from requestApi's onSuccess, once
        // mData exists.
        requestApi();
    }

    private void initData() {
        // rebuilt on every load, so drop what an earlier load added
        mTabList.clear();
        mFragmentList.clear();

        //tab
        TabBean courseTab = new TabBean();
        // Tab badges show the loaded course and fans counts.
        courseTab.setItemNum(mData.courseSize);
        courseTab.setItemName(getString(R.string.star_coach_course));
        // The course tab starts checked because the course fragment is page 0 of the pager.
        courseTab.setChecked(true);

        TabBean fansTab = new TabBean();
        fansTab.setItemNum(mData.fansSize);
        fansTab.setItemName(getString(R.string.star_coach_fans));
        fansTab.setChecked(false);

        // The order must match mFragmentList (0 = course, 1 = fans), because a tab position
        // selects the same pager page.
        mTabList.add(courseTab);
        mTabList.add(fansTab);

        //fragment
        //course
        StarCoachCourseFragment courseFragment = new StarCoachCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(StarCoachCourseFragment.ID, mCoachId);
        // The course fragment receives the coach id and type 1 through its ID and TYPE keys.
        bundle.putInt(StarCoachCourseFragment.TYPE, 1);
        courseFragment.setArguments(bundle);
        mFragmentList.add(courseFragment);

        //fans
        mStarCoachFansFragment = new StarCoachFansFragment();
        Bundle fansBundle = new Bundle();
        // The fans fragment reads the coach id under the plain "id" key.
        fansBundle.putString("id", mCoachId);
        mStarCoachFansFragment.setArguments(fansBundle);
        mFragmentList.add(mStarCoachFansFragment);
    }

    private void initView() {
        // The tab and fragment lists are rebuilt first so both adapters below see the current
        // data.
        initData();

        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitleBackgroundTransparent();
        mBaseUi.getMyToolbar().setRightIconButton(R.mipmap.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a login. A logged-out user is sent to LoginActivity and nothing is
                // shared.
                if (QHUser.isLogin() == false) {
                    LoginActivity.start(v.getContext());
                    return;
                }

                share(v);
            }
        });

        //find view
        v_star_coach_head = (HeadImageView) findViewById(R.id.v_star_coach_head);
        v_star_coach_name = (TextView) findViewById(R.id.v_star_coach_name);
        v_star_coach_sex = (ImageView) findViewById(R.id.v_star_coach_sex);
        v_star_coach_follow = (Button) findViewById(R.id.v_star_coach_follow);
        v_star_coach_vip = (ImageView) findViewById(R.id.v_star_coach_vip);
        v_star_coach_vip_text = (TextView) findViewById(R.id.v_star_coach_vip_text);
        v_star_coach_tab = (FreedomTabView) findViewById(R.id.v_star_coach_tab);
        v_star_coach_vp = (ViewPager) findViewById(R.id.v_star_coach_vp);

        //fill data
        v_star_coach_head.setHead(mData.trainer.memberAvatar);
        v_star_coach_name.setText(mData.trainer.nikename);
        v_star_coach_vip_text.setText(mData.trainer.personSign);
        // A memberSex of 1 shows the male icon; any other value shows the female icon.
        v_star_coach_sex.setImageResource(1 == mData.trainer.memberSex ? R.mipmap.icon_man : R.mipmap.icon_female);
        // isFollow "0" means not followed. Any other value, including null, gets the
        // already-followed style and text.
        v_star_coach_follow.setBackgroundResource("0".equals(mData.isFollow) ?
                R.drawable.bg_btn_follow : R.drawable.bg_btn_follow_already);
        v_star_coach_follow.setText(getString("0".equals(mData.isFollow) ?
                R.string.training_coach_follow : R.string.training_coach_follow_already));

        // Two grid columns put both tabs side by side in one row.
        v_star_coach_tab.setMyLayoutManager(new GridLayoutManager(this, 2));
        // A new pager adapter is set on every successful load, because initView runs again from
        // each onSuccess.
        v_star_coach_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        v_star_coach_tab.setupForViewpager(v_star_coach_vp);
        v_star_coach_tab.setAdapter(new FreedomTabView.OnChangedAdapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean isChecked) {
                ((StarCoachTabHolder) holder).setItemData(mTabList.get(position), isChecked);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new StarCoachTabHolder(parent);
            }

            @Override
            public int getItemCount() {
                return mTabList.size();
            }
        });

        // Routes follow-button clicks to onClick in this class.
        v_star_coach_follow.setOnClickListener(this);
    }

    /**
     * 分享
     */
    private void share(View view) {
        ShareUtils shareUtils = new ShareUtils(view.getContext());
        // The share title puts "我是" before the trainer's nickname.
        String title = "我是" + mData.trainer.nikename;
        String desc = "看我给你带来什么？";
        // QNToken turns the stored avatar value into a full image URL for the share card.
        String imgPath = QNToken.getFullImgUrl(mData.trainer.memberAvatar);
        // The invite code is added as an extra "&" parameter on the trainer's url.
        // mGetInviteInfoBean is filled only by a logged-in load; without it the url goes alone.
        String url = mData.trainer.url + (mGetInviteInfoBean == null ? "" : "&inviteCode=" + mGetInviteInfoBean.inviteCode);

        // Only a completed share gives feedback, a toast; errors and cancels are ignored.
        shareUtils.useDefaultGUI(title, desc, imgPath, url, new PlatformActionListener() {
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

    private void requestApi() {
        new BaseAsyncTask<CoachDetailsBean>() {

            @Override
            protected APIResponse<CoachDetailsBean> doWorkBackground() throws Exception {
                // The trainer details and the invite info are fetched in the same background call.
                // The invite info is only requested for a logged-in user.
                APIResponse<CoachDetailsBean> apiResponse = TrainModel.getTrainerNewApi(mCoachId);

                //invite code
                if (QHUser.isLogin()) {
                    mGetInviteInfoBean = InviteModel.getInviteInfo().data;
                }

                return apiResponse;
            }

            @Override
            protected void onSuccess(APIResponse<CoachDetailsBean> apiResponse) {
                // Replaces the details and rebuilds the whole page; initView calls initData, which
                // clears the old tab and fragment lists first.
                mData = apiResponse.data;

                initView();
            }

        }.loading(true).start(this);
    }

    @Override
    public void onClick(View v) {
        // The follow button is the only view wired to this listener.
        switch (v.getId()) {
            case R.id.v_star_coach_follow:
                // Following needs a login; otherwise LoginActivity opens and no request is sent.
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }

                addOrRemoveFollow();
                break;
        }
    }

    private void addOrRemoveFollow() {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse apiResponse;
                //未关注
                if ("0".equals(mData.isFollow)) {
                    apiResponse = TrainModel.followMember(mData.trainer.memberId, mData.trainer.partMember,
                            QHUser.getQHUser().nikename, mData.trainer.nikename);
                } else {
                    apiResponse = TrainModel.removeFollow(mData.trainer.memberId, mData.trainer.partMember);
                }

                return apiResponse;
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // isFollow still holds its pre-request value here, because only this method
                // changes it. So "0" means a follow just succeeded: the add broadcast is sent and
                // the state becomes "1".
                if ("0".equals(mData.isFollow)) {
                    //add
                    Intent intent = new Intent(BroadcastReceiverKey_AddFollow);
                    intent.putExtra("id", mCoachId);
                    // A local broadcast carries the coach id under "id" so other screens listening
                    // for the key can update.
                    LocalBroadcastManager.getInstance(StarCoachHomeActivity.this).sendBroadcast(intent);

                    mData.isFollow = "1";
                    v_star_coach_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
                    v_star_coach_follow.setText(getString(R.string.training_coach_follow_already));
                } else {
                    //remove
                    Intent intent = new Intent(BroadcastReceiverKey_RemoveFollow);
                    intent.putExtra("id", mCoachId);
                    LocalBroadcastManager.getInstance(StarCoachHomeActivity.this).sendBroadcast(intent);

                    mData.isFollow = "0";
                    v_star_coach_follow.setBackgroundResource(R.drawable.bg_btn_follow);
                    v_star_coach_follow.setText(getString(R.string.training_coach_follow));
                }

                //刷新
                mStarCoachFansFragment.refreshData();
            }

        }.loading(true).start(this);
    }

    @Override
    protected void onUserUpdate() {
        // Reloads everything so isFollow and the invite info match the user now signed in.
        requestApi();
    }
}
