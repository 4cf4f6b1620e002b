/*
 * Launch screen that runs before MainActivity. It reads a "first run" flag from preferences and
 * refreshes the user's extended info, the Qiniu upload token and the JPush alias and tags. On the
 * first run it shows three guide pages with indicator dots and a button on the last page. On later
 * runs it shows one welcome page and moves to MainActivity by itself. Either way, this activity
 * finishes once MainActivity starts.
 */
package com.raldedex.qianhong.module.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.JpushModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WelcomeActivity extends BaseActivity {

    private ViewPager v_welcome_vp;             //viewpager控件
    private ImageView v_welcome_img1;           //小图标1
    private ImageView v_welcome_img2;           //小图标2
    private ImageView v_welcome_img3;           //小图标3
    private TextView v_welcome_next;           //键
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read once in onCreate. initData clears the stored flag right away but leaves this field
     * unchanged, so the current launch still shows the guide.
     */
    private boolean mIsFirstRun;                ///shareper 是否第一次运行
    private SharedPreferences.Editor mEditor;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_welcome);
        SharedPreferences sharedPreferences =
                getSharedPreferences("isFirstRun", Context.MODE_PRIVATE);
        mIsFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        mEditor = sharedPreferences.edit();

        if (QHUser.isLogin()) {
            QHUser.updateUserExtendInfo();
        }
        // The token refresh and push setup run before the views are built, and neither waits for
        // the other.
        updateToken();
        jpushInit();
        initView();
    }


    /**
     * 更新七牛token
     */
    private void updateToken() {
        // A new token is fetched only when no image token is cached.
        if (ValidateUtil.isEmpty(QNToken.getQiNiuImageToken())) {
            QNToken.syncToken();
        }
    }

    private void jpushInit() {
        if (QHUser.isLogin()) {
            // Alias and tags are sent with different sequence numbers (0 and 1), so their JPush
            // results can be told apart. Both are sent only for a logged-in user, keyed by member
            // id.
            JPushInterface.setAlias(getApplicationContext(), 0, QHUser.getMemberId());
            //推送TAGS
            new BaseAsyncTask<Set<String>>() {
                @Override
                protected APIResponse doWorkBackground() throws Exception {
                    return JpushModel.getPurchaseCourseAndFollowTrainer();
                }

                @Override
                protected void onSuccess(APIResponse<Set<String>> response) {
                    // The tag set comes from the server's list of bought courses and followed
                    // trainers. API errors are ignored below, so tags stay unchanged on failure.
                    JPushInterface.setTags(getApplicationContext(), 1, response.data);
                }

                @Override
                protected void onAPIError(APIResponse response) {

                }
            }.start(getApplicationContext());
        }
    }


    /**
     * 初始化view
     */
    private void initView() {
        // initData must run first because it fills fragmentList, which the adapter below reads.
        initData();
        v_welcome_vp = (ViewPager) findViewById(R.id.v_welcome_vp);
        v_welcome_img1 = (ImageView) findViewById(R.id.v_welcome_img1);
        v_welcome_img2 = (ImageView) findViewById(R.id.v_welcome_img2);
        v_welcome_img3 = (ImageView) findViewById(R.id.v_welcome_img3);
        v_welcome_next = (TextView) findViewById(R.id.v_welcome_next);

        // The indicator dots show only on the first run; a returning user has a single page, so
        // there is nothing to indicate.
        v_welcome_img1.setVisibility(mIsFirstRun ? View.VISIBLE : View.GONE);
        v_welcome_img2.setVisibility(mIsFirstRun ? View.VISIBLE : View.GONE);
        v_welcome_img3.setVisibility(mIsFirstRun ? View.VISIBLE : View.GONE);

        // onPageSelected does not run for the page shown at start, so the first dot is highlighted
        // here.
        v_welcome_img1.setImageResource(R.drawable.white_point);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        v_welcome_vp.setAdapter(myPagerAdapter);
        v_welcome_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each dot is highlighted only when its own page index is selected. This assumes
                // exactly three pages, as built on the first run.
                v_welcome_img1.setImageResource(position == 0 ? R.drawable.white_point : R.drawable.welcome_default_point);
                v_welcome_img2.setImageResource(position == 1 ? R.drawable.white_point : R.drawable.welcome_default_point);
                v_welcome_img3.setImageResource(position == 2 ? R.drawable.white_point : R.drawable.welcome_default_point);
                // The button is visible only on the last guide page, index 2, so the user has to
                // swipe through every page before continuing.
                v_welcome_next.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        v_welcome_next.setOnClickListener(v -> {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        });
    }


    /**
     * 初始化fragment界面数据
     */
    private void initData() {
        if(mIsFirstRun){
            //第一张图片
            WelComeFragment fragment1 = new WelComeFragment();
            Bundle args1 = new Bundle();
            args1.putInt("fragment", 1);
            fragment1.setArguments(args1);
            fragmentList.add(fragment1);

            //第二张图片
            WelComeFragment fragment2 = new WelComeFragment();
            Bundle args2 = new Bundle();
            args2.putInt("fragment", 2);
            fragment2.setArguments(args2);
            fragmentList.add(fragment2);

            //第三张图片
            WelComeFragment fragment3 = new WelComeFragment();
            Bundle args3 = new Bundle();
            args3.putInt("fragment", 3);
            fragment3.setArguments(args3);
            fragmentList.add(fragment3);

            // The flag is cleared as soon as the pages are built, so the guide shows once even if
            // the user leaves before pressing the button. commit writes it at once.
            mEditor.putBoolean("isFirstRun", false);
            mEditor.commit();
        }else{
            WelComeFragment fragment1 = new WelComeFragment();
            Bundle args1 = new Bundle();
            // Argument 0 selects the fragment's default branch: the welcome image with no guide
            // text.
            args1.putInt("fragment", 0);
            fragment1.setArguments(args1);
            fragmentList.add(fragment1);
            // Returning users skip the guide: after 2000 ms MainActivity opens and this screen
            // finishes, unless the screen was closed first (onDestroy removes the task).
            mHandler.postDelayed(() -> {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            },2 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
