/*
 * Shows the invite-friends screen: a two-tab strip above a pager, where each tab's label and
 * starting check state come from a TabBean and each page is a fragment. The entry point start
 * opens this screen only for a logged-in user and otherwise opens the login screen. onCreate sets
 * the layout and calls initView, which fills the tab and fragment lists before it wires the pager
 * adapter and the tab view, so both lists share the same indexes from the start.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.TabBean;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.view.FreedomTabView;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.viewholder.TabHolder;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */

public class InvitingFriendsActivity extends BaseActivity{

    private BaseUi mBaseUi;
    private FreedomTabView v_invite_friend_tab;
    private ViewPager v_invite_friend_vp;
    /**
     * Tab labels read by the tab adapter by position; entry i must belong to page i in
     * mFragmentList, or a tab would show the wrong label for its page.
     */
    private List<TabBean> mTabList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();


    public static void start(Context context){
        if (QHUser.isLogin()) {
            context.startActivity(new Intent(context, InvitingFriendsActivity.class));
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_inviting_friends);
        initView();
    }

    /**
     * Fills both lists in matching order: tab 0 pairs with MyInviteCodeFragment and tab 1 with
     * FriendInviteCodeFragment. It runs once from initView; a second call would append duplicates
     * and double the tab and page counts.
     */
    private void initData() {

        TabBean tabBean = new TabBean();
        tabBean.setItemName("我的邀请码");
        tabBean.setChecked(true);
        TabBean tabBean2 = new TabBean();
        tabBean2.setItemName("好友邀请码");
        tabBean2.setChecked(false);

        mTabList.add(tabBean);
        mTabList.add(tabBean2);


        mFragmentList.add(new MyInviteCodeFragment());
        mFragmentList.add(new FriendInviteCodeFragment());
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle("邀请好友");
        mBaseUi.setBackAction(true);
        // Must run before the adapters below are built, because both adapters read these lists.
        initData();

        //初始化组件
        v_invite_friend_tab = (FreedomTabView) findViewById(R.id.v_invite_friend_tab);
        v_invite_friend_vp = (ViewPager) findViewById(R.id.v_invite_friend_vp);
        // Two grid columns for two tabs, so both tabs sit side by side in one row.
        v_invite_friend_tab.setMyLayoutManager(new GridLayoutManager(this,2));

        v_invite_friend_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Called after the pager already has its adapter.
        v_invite_friend_tab.setupForViewpager(v_invite_friend_vp);

        // The tab view supplies the checked flag for each position; each holder gets the TabBean
        // at that position and the activity as its context.
        v_invite_friend_tab.setAdapter(new FreedomTabView.OnChangedAdapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean isChecked) {
                ((TabHolder)holder).setItemData(mTabList.get(position),isChecked,InvitingFriendsActivity.this);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TabHolder(parent);
            }

            @Override
            public int getItemCount() {
                // The tab count follows mTabList, which is two here, matching the two pages.
                return mTabList.size();
            }
        });

    }
}
