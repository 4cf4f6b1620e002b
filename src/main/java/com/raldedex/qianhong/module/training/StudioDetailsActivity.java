/*
 * Shows one studio's details: a title, an indented introduction, a background image and a two-tab
 * pager of the studio's coaches and courses, plus a share button in the toolbar. start passes the
 * studio id as an extra, and onCreate reads it back and calls requestApi. requestApi fetches the
 * studio in the background and, for a logged-in user, the invite info as well. On success,
 * initView builds the toolbar, tab strip and pager from the lists that initData fills, and the
 * result then fills the header views and mData. User and follow updates each rerun requestApi, so
 * the whole screen is rebuilt from fresh data.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.api.bean.StudioBean;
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
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StudioDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in onCreate and handed to both tab fragments as their ID
     * argument. getStringExtra gives null if the activity was started without the extra.
     */
    private String mStudioId = "";
    /**
     * Written in requestApi's background step, and only while the user is logged in; share reads
     * it to append the invite code. A later load made while logged out leaves the earlier value in
     * place.
     */
    private GetInviteInfoBean mGetInviteInfoBean;
    /**
     * The last loaded studio; share reads its name, avatar and url, so it must be set before the
     * share button is used.
     */
    private StudioBean mData;
    private TextView v_studio_details_introduction;
    private ImageView v_studio_details_bg;
    private FreedomTabView v_studio_details_tab;
    private ViewPager v_studio_details_vp;
    /**
     * Tab labels and fragments are paired by index: position 0 is the coach list and position 1
     * the course list. The tab strip and the pager both read these lists by position.
     */
    private List<TabBean> mTabList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private BaseUi mBaseUi;

    public static void start(@NonNull Context context, String studioId) {
        Intent intent = new Intent(context, StudioDetailsActivity.class);
        // The key "mStudioId" must match the one onCreate reads back with getStringExtra.
        intent.putExtra("mStudioId", studioId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_studio_details);
        // Each registration pairs with an override below (onRemoveFollowUpdate, onAddFollowUpdate,
        // onUserUpdate), and each of those reloads the screen through requestApi.
        registerRemoveFollowBroadcastReceiver();
        registerAddFollowBroadcastReceiver();
        registerUserUpdateBroadcastReceiver();
        mStudioId = getIntent().getStringExtra("mStudioId");
        // initView, which runs only from the request's onSuccess, has initData fill the tab and
        // fragment lists that the pager and tab adapters read.
        requestApi();
    }

    private void initData() {
        // Clearing first keeps each list at exactly two entries when initView runs again on a
        // reload; without it, every reload would append another pair of tabs and fragments.
        mTabList.clear();
        mFragmentList.clear();
        TabBean coachTab = new TabBean();
        coachTab.setItemName(getString(R.string.studio_coach));
        TabBean courseTab = new TabBean();
        courseTab.setItemName(getString(R.string.star_coach_course));
        mTabList.add(coachTab);
        mTabList.add(courseTab);

        StarCoachCourseFragment starCoachCourseFragment = new StarCoachCourseFragment();
        Bundle bundleCourse = new Bundle();
        bundleCourse.putString(StarCoachCourseFragment.ID, mStudioId);
        // The course fragment gets the studio id under ID plus a TYPE of 2; the coach fragment
        // below gets only the id.
        bundleCourse.putInt(StarCoachCourseFragment.TYPE, 2);
        starCoachCourseFragment.setArguments(bundleCourse);

        StudioCoachFragment studioCoachFragment = new StudioCoachFragment();
        Bundle bundleStudioCoach = new Bundle();
        bundleStudioCoach.putString(StudioCoachFragment.ID, mStudioId);
        studioCoachFragment.setArguments(bundleStudioCoach);

        // Coach first and course second, the same order as the tab labels above, so tab position
        // and page position agree.
        mFragmentList.add(studioCoachFragment);
        mFragmentList.add(starCoachCourseFragment);
    }

    /**
     * This runs on every successful load, not once. Each reload builds a new BaseUi, pager adapter
     * and tab adapter over freshly built tabs and fragments.
     */
    private void initView() {
        initData();
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.getMyToolbar().setRightIconButton(R.mipmap.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests go to LoginActivity with request code 1 instead of sharing. The share
                // link carries the invite info, which requestApi fetches only for a logged-in user.
                if (!QHUser.isLogin()) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1);
                } else {
                    share(v);
                }
            }
        });

        v_studio_details_introduction = findViewById(R.id.v_studio_details_introduction);
        v_studio_details_bg = findViewById(R.id.v_studio_details_bg);

        v_studio_details_tab = findViewById(R.id.v_studio_details_tab);
        v_studio_details_vp = findViewById(R.id.v_studio_details_vp);

        // Two grid columns, so the two tabs share one row.
        v_studio_details_tab.setMyLayoutManager(new GridLayoutManager(this, 2));

        // The pager gets its adapter over the same list object that initData filled, and only then
        // is the tab view tied to it through setupForViewpager.
        v_studio_details_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        v_studio_details_tab.setupForViewpager(v_studio_details_vp);
        v_studio_details_tab.setAdapter(new FreedomTabView.OnChangedAdapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean isCurrent) {
                ((TabHolder)holder).setItemData(mTabList.get(position), isCurrent);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TabHolder(parent);
            }

            @Override
            public int getItemCount() {
                // Always 2, since mTabList is filled only by initData, which clears it and adds
                // two tabs.
                return mTabList.size();
            }
        });
    }

    private void requestApi() {
        new BaseAsyncTask<StudioBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // The invite request runs only for a logged-in user and only after the studio
                // request has returned; the page is built once both have finished.
                APIResponse<StudioBean> studio = TrainModel.getStudio(mStudioId);
                if (QHUser.isLogin()) {
                    mGetInviteInfoBean = InviteModel.getInviteInfo().data;
                }
                return studio;
            }

            @Override
            protected void onSuccess(APIResponse<StudioBean> ret) {
                // initView must run first, because it looks up the header views and creates
                // mBaseUi, which the next lines use.
                initView();
                mData = ret.data;
                mBaseUi.setTitle(ret.data.studioName);
                // The eight leading spaces indent the first line of the introduction.
                v_studio_details_introduction.setText("        " + ret.data.studioContent);
                // The studio avatar doubles as the header background image.
                ImageLoaderQH.loadImgToken(ret.data.studioAvatar, v_studio_details_bg);
            }
        }.start(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * An inner (non-static) class, so setItemData can call the activity's getResources.
     */
    public class TabHolder extends RecyclerView.ViewHolder{

        private final TextView v_item_studio_details_name;
        private final View v_is_select;

        public TabHolder(@NonNull View itemView) {
            // The constructor receives the parent ViewGroup rather than an item view. It inflates
            // the tab layout against that parent with attachToRoot false, and the RecyclerView
            // attaches the row itself.
            super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.training_item_studio_details_tab, (ViewGroup) itemView, false));
            v_item_studio_details_name = this.itemView.findViewById(R.id.v_item_studio_details_name);
            v_is_select = this.itemView.findViewById(R.id.v_is_select);
        }

        public void setItemData(TabBean tabBean, boolean current) {
            v_item_studio_details_name.setText(tabBean.getItemName());
            // The selected tab gets a white label and an accent-colored indicator; the other tab
            // gets a grey label and a primary-dark indicator.
            if (current) {
                v_item_studio_details_name.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_is_select.setBackgroundResource(R.color.colorAccent);
            } else {
                v_item_studio_details_name.setTextColor(getResources().getColor(R.color.color_999999));
                v_is_select.setBackgroundResource(R.color.colorPrimaryDark);
            }


        }


    }


    @Override
    protected void onUserUpdate() {
        // Reloading after a user change lets a newly logged-in user get invite info, so share can
        // add the invite code.
        requestApi();
    }

    /**
     * The link is built by appending "&inviteCode=" to mData.url, so the url is expected to carry
     * a query already. For example, a url ending in "?id=7" with code "AB1" becomes
     * "?id=7&inviteCode=AB1". mData is set only after a successful load. Without invite info, for
     * example just after a login and before the reload, the url goes without the code.
     */
    private void share(View v) {
        ShareUtils shareUtils = new ShareUtils(v.getContext());
        shareUtils.useDefaultGUI(mData.studioName, "一起来，加入到小伙伴们中来吧！"
                , QNToken.getFullImgUrl(mData.studioAvatar), mData.url + (mGetInviteInfoBean == null ? "" : "&inviteCode=" + mGetInviteInfoBean.inviteCode), new PlatformActionListener() {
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

    
    @Override
    protected void onRemoveFollowUpdate(Intent intent) {
        // Follow changes reload the studio, and initView then rebuilds the page.
        requestApi();
    }

    @Override
    protected void onAddFollowUpdate(Intent intent) {
        requestApi();
    }
}
