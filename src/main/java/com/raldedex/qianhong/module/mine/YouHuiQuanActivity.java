/*
 * Shows the member's coupons under two tabs, "未使用" and "已失效", each backed by a YouHuiQuanFragment
 * in a ViewPager. initData fills two parallel lists, tab beans and fragments, and the pager
 * adapter and tab adapter then read them by position, so index 0 of one list must match index 0 of
 * the other. The custom tab view is bound to the pager so that tabs and pages follow each other.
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
 * 优惠券界面
 */

public class YouHuiQuanActivity extends BaseActivity {

    private BaseUi mBaseUi;
    private FreedomTabView v_youhuiquan_tab_view;
    private ViewPager v_youhuiquan_vp;
    /**
     * Tab labels and checked state; position i matches mFragmentList position i.
     */
    private List<TabBean> mTabList = new ArrayList<>();
    /**
     * Pages shown by the pager, in tab order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * 启动 Activity
     */
    public static void start(Context context) {
        // Logged-out callers are sent to login rather than to the coupon list.
        if(!QHUser.isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }else{
            context.startActivity(new Intent(context, YouHuiQuanActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_youhuiquan);
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle("优惠券");
        //初始化标签和页面数据
        initData();

        v_youhuiquan_tab_view = (FreedomTabView) findViewById(R.id.v_youhuiquan_tab_view);
        v_youhuiquan_vp = (ViewPager) findViewById(R.id.v_youhuiquan_vp);
        // Two grid columns for two tabs, so both labels share one row.
        v_youhuiquan_tab_view.setMyLayoutManager(new GridLayoutManager(this, 2));
        v_youhuiquan_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // Links tab selection and page swipes; the tab adapter is set afterwards in setTabDate.
        v_youhuiquan_tab_view.setupForViewpager(v_youhuiquan_vp);
        setTabDate();
    }

    private void initData() {
        TabBean fragment1Bean = new TabBean();
        fragment1Bean.setItemName("未使用");
        // Only the first tab starts checked, matching the pager's first page.
        fragment1Bean.setChecked(true);

        TabBean fragment2Bean = new TabBean();
        fragment2Bean.setItemName("已失效");
        fragment2Bean.setChecked(false);
        mTabList.add(fragment1Bean);
        mTabList.add(fragment2Bean);

        YouHuiQuanFragment fragment1 = new YouHuiQuanFragment();
        Bundle fragment1Bundle = new Bundle();
        // Each fragment gets its own "type" string argument: "0" for the first page and "2" for
        // the second.
        fragment1Bundle.putString("type", "0");
        fragment1.setArguments(fragment1Bundle);
        mFragmentList.add(fragment1);

        YouHuiQuanFragment fragment2 = new YouHuiQuanFragment();
        Bundle fragment2Bundle = new Bundle();
        fragment2Bundle.putString("type", "2");
        fragment2.setArguments(fragment2Bundle);
        mFragmentList.add(fragment2);
    }

    /**
     * Installs the tab adapter, which builds a TabHolder for each row and binds it to the matching
     * TabBean and current checked state.
     */
    private void setTabDate() {
        v_youhuiquan_tab_view.setAdapter(new FreedomTabView.OnChangedAdapter() {

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean isChecked) {
                ((TabHolder) holder).setItemData(mTabList.get(position), isChecked, YouHuiQuanActivity.this);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TabHolder(parent);
            }

            @Override
            public int getItemCount() {
                // Tab count comes from mTabList, so adding a tab also needs a matching fragment in
                // mFragmentList.
                return mTabList.size();
            }

        });
    }

}
