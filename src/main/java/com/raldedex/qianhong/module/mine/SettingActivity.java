/*
 * Shows the settings screen, which only logged-in users can open; start() sends everyone else to
 * login. onCreate builds the layout, registers for user-update broadcasts and wires three rows to
 * onClick. Logout clears the cached session and this device's push alias and tags, then closes the
 * screen. Clearing the cache first asks for confirmation, then deletes an image folder and a video
 * folder on external storage. The overridden onUserUpdate hook closes the screen when a user
 * change is reported.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.view.LoadingView;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.ImageUtilsQH;
import com.raldedex.qianhong.widget.SettingItemView;

import java.io.File;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private BaseUi mUi;
    private LoadingView v_loading;
    private SettingItemView v_version_newest;
    private ImageView v_version_icon;
    private String mUpdateMsg = "";
    private boolean mIsNewVersion;
    private String mApkUrl;

    public static void start(Context context) {
        // A logged-out caller never reaches this screen; it lands on the login page instead.
        if(QHUser.isLogin()){
            context.startActivity(new Intent(context, SettingActivity.class));
        }else{
            LoginActivity.start(context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        mUi = new BaseUi(this);
        // Registering here lets onUserUpdate close this screen after a user change is reported.
        registerUserUpdateBroadcastReceiver();
        initView();
    }

    private void initView() {
        mUi.setTitle("设置");
        mUi.setBackAction(true);
        // These three ids are exactly the cases handled by the switch in onClick.
        mUi.findViewByIdAndSetClick(R.id.v_logout);
        mUi.findViewByIdAndSetClick(R.id.v_account_security);
        mUi.findViewByIdAndSetClick(R.id.v_clear);
        v_loading = (LoadingView) findViewById(R.id.v_loading);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_logout:
                //注销
                QHUser.logout();
                // The push calls run after QHUser.logout(), and both pass 0 as their request
                // sequence number.
                JPushInterface.deleteAlias(getApplicationContext(), 0);//清除极光别名
                JPushInterface.cleanTags(getApplicationContext(), 0);//清除极光标签
                finish();
                break;
            case R.id.v_account_security:
                //账号安全
                AccountSecurityActivity.start(view.getContext());
                break;
            case R.id.v_clear:
                //清理缓存
                showClearDialog();
                break;
        }
    }

    public void showClearDialog() {
        DialogUtil.showConfirmDialog("是否清除缓存？", "否", "是",
                getSupportFragmentManager(),
                new ConfirmDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Both deletes run inside this callback on the calling thread, so the
                        // loading view is shown and hidden around them.
                        v_loading.showByNullBackground();

                        // Images live in "qhImg" under the external storage root; videos live in
                        // "qhVideo" under the public Downloads directory.
                        ImageUtilsQH.deleteFile(new File(Environment.getExternalStorageDirectory(), "qhImg"));
                        ImageUtilsQH.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                "qhVideo"));

                        v_loading.hide();
                        ToastUtil.toastShort("缓存已清理！");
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
    protected void onUserUpdate(){
        // Any reported user update, including a logout from elsewhere, ends this screen.
        finish();
    }
}
