/*
 * Hosts the app's main screen: a bottom tab bar with three tabs, each opening its own fragment.
 * After the tabs are built, it asks the server for the latest app version and may offer a
 * download. When it opens, it starts the video upload service if a video is waiting to be
 * uploaded. It also catches the back key so that leaving the app takes two presses within two
 * seconds.
 */
package com.raldedex.qianhong.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.Toast;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CheckAppBean;
import com.raldedex.qianhong.api.model.CheckAppVersionModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.module.calorie.CalorieFragment;
import com.raldedex.qianhong.module.mine.MimeFragment;
import com.raldedex.qianhong.module.training.TrainingFragment;
import com.raldedex.qianhong.service.UploadVideoService;
import com.raldedex.qianhong.utils.DownUtils;
import com.raldedex.qianhong.utils.SharedPrefUtils;
import com.raldedex.qianhong.widget.TabItemView;

import java.util.ArrayList;

/**
 * @desc: 主页容器
 */
public class MainActivity extends BaseActivity {

    private FragmentTabHost myTabhost;
    private ArrayList<TabItemView> mTabViews=new ArrayList<>();                     //用来显示newTabSpec的View
    /**
     * mImages, mFragment and mTabViews are matched by index, and the tab loop runs over
     * mImages.length, so all three must keep the same length and order.
     */
    private int[] mImages=new int[]{
            R.mipmap.main_tab_taining
            ,R.mipmap.main_tab_calorie
            ,R.mipmap.main_tab_mine
    };
    private Class[] mFragment=new Class[]{
            TrainingFragment.class
            ,CalorieFragment.class
            ,MimeFragment.class
    };

    /**
     * Static, so every MainActivity instance shares this flag; it is true only between the first
     * back press and the handler reset 2000 ms later.
     */
    private static boolean isExit = false;
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mian_activity);
        // Tabs are added in the same order as mFragment (training, calorie, mine), because
        // initTabHost pairs each view with the fragment class at the same index.
        mTabViews.add(new TabItemView(this).setData(getString(R.string.training), R.mipmap.main_tab_taining, getString(R.string.training)));
        mTabViews.add(new TabItemView(this).setData(getString(R.string.calorie), R.mipmap.main_tab_calorie, getString(R.string.calorie)));
        mTabViews.add(new TabItemView(this).setData(getString(R.string.mine), R.mipmap.main_tab_mine, getString(R.string.mine)));

        initTabHost();
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExit = false;
            }
        };
        ///判断是否有待上传的视频
        if(ValidateUtil.isNotEmpty(UploadVideoService.getVideoFile())){
            startService(new Intent(this, UploadVideoService.class));
        }
    }


    private void initTabHost() {
        myTabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        myTabhost.setup(this, getSupportFragmentManager(), R.id.v_main_content);
        myTabhost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mImages.length; i++) {
            // Each tab spec uses the view's tab id as its tag, and the change listener below
            // compares that tag to highlight the selected view.
            TabHost.TabSpec tabSpec = myTabhost.newTabSpec(mTabViews.get(i).getTabId()).setIndicator(mTabViews.get(i));
            myTabhost.addTab(tabSpec, mFragment[i], null);
            myTabhost.setBackgroundColor(0xff191b23);

        }
        myTabhost.setOnTabChangedListener(tabId -> {
            for (TabItemView tabView : mTabViews) {
                tabView.setCheck(tabId.equals(tabView.getTabId()));
            }
        });
        // The first addTab already made tab 0 current, so this call does not fire the listener
        // again; the first view has to be checked by hand.
        myTabhost.setCurrentTab(0);
        mTabViews.get(0).setCheck(true);

        requestApi();
    }

    /**
     * 接口请求
     */
    private void requestApi(){
        new BaseAsyncTask<CheckAppBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CheckAppVersionModel.checkApp();
            }

            @Override
            protected void onSuccess(APIResponse<CheckAppBean> response) {
                // These fields are saved first because showVersionNewestDialog and its confirm
                // callback read them later.
                mApkUrl = response.data.apk;
                mUpdateMsg = response.data.updateMsg;
                String nowVersion = response.data.version;
                // The version becomes a number once its dots are removed: a server value of
                // "2.8.0" becomes 280, which is greater than the local 271 (from "2.7.1"), so the
                // update applies.
                int versionNew = Integer.parseInt(nowVersion.replaceAll("\\.",""));
                int versionLocal = Integer.parseInt("2.7.1".replaceAll("\\.",""));

                // The dialog shows only when the server version differs from the one stored under
                // "appNo" and is newer. The stored value is then set to that version, so each
                // version is offered once.
                if(!SharedPrefUtils.getInstance(MainActivity.this).getString("appNo").equals(nowVersion) && versionNew > versionLocal){
                    showVersionNewestDialog();
                    SharedPrefUtils.getInstance(MainActivity.this).put("appNo",response.data.version);
                }
            }
        }.start(this);
    }


    private String mApkUrl;
    private String mUpdateMsg;

    /**
     * 版本更新提示框
     */
    public void showVersionNewestDialog() {
        // The confirm button downloads the APK from mApkUrl. Dismissing or cancelling does
        // nothing, and because "appNo" was already saved, that version is not offered again.
        DialogUtil.showConfirmDialog("版本更新", mUpdateMsg, "下次再说", "马上更新", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                DownUtils.downLoadApp(MainActivity.this, mApkUrl);
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onCancelClick() {
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            // super is not called for back, so the default back handling never runs from here;
            // exit() alone decides whether the activity finishes.
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * On the first press it sets isExit, shows a toast and schedules the handler to clear the flag
     * after 2000 ms. A second press before then finishes the activity.
     */
    private void exit(){
        if(!isExit){
            isExit = true;
            Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0,2000);
        }else {
            finish();
        }
    }

}
