/*
 * Receives the result of a third-party platform authorization started by LoginActivity and passes
 * it back on the UI thread. On completion it dismisses the loading dialog, parses the platform's
 * stored account data into the activity's ThirdReturnBean and calls checkoutThirdParty. Cancel and
 * error both only dismiss the dialog and show a toast.
 */
package com.raldedex.qianhong.module.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.raldedex.qianhong.api.bean.ThirdReturnBean;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;

import java.util.HashMap;

class AuthListener implements PlatformActionListener {


    @Override
    public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
        this.activity.runOnUiThread(() -> {
            this.activity.mLoginUi.dismissLoadingDialog();
            // Reads authPlatform, the platform given at construction, not the plat argument. The
            // bean must be set before checkoutThirdParty runs, because that method reads it.
            this.activity.mThirdReturnBean = new Gson().fromJson(authPlatform.getDb().exportData(), ThirdReturnBean.class);
            LogUtil.i("===================platform id ======" + authPlatform.getDb().getUserId());
            this.activity.checkoutThirdParty(platformName, authPlatform);
        });

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors close the dialog with the same toast as a cancel.
        onCancel(platform, i);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        this.activity.runOnUiThread(() -> {
            this.activity.mLoginUi.dismissLoadingDialog();
            ToastUtil.toastShort("登录异常 ");
        });
    }

    final LoginActivity activity;
    final Platform authPlatform;
    final String platformName;

    AuthListener(LoginActivity activity, Platform plat, String type) {
        this.activity = activity;
        this.authPlatform = plat;
        this.platformName = type;
    }
}
