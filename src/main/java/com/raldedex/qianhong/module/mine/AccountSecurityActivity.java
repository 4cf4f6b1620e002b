/*
 * Shows the account settings screen, where the user binds or unbinds third-party logins, sets a
 * password or phone number, and logs out. On creation two server checks run: one sets the three
 * bind switches, and one picks the phone row's title and records mCode. A switch tap stores the
 * platform code in mLoginType and then calls authorize or unBindThird. authorize gets the
 * platform's user data, either cached or through a fresh ShareSDK authorization, stores it in
 * mThirdReturnBean and passes it to bindThird. The bind and unbind tasks read that shared state,
 * set the switch to the result, and put it back when a request fails.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Switch;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CheckBindAllBean;
import com.raldedex.qianhong.api.bean.ThirdReturnBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.widget.SettingItemView;

import java.util.HashMap;

/**
 * 账号与安全
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private Switch v_bind_wechat_switch;
    private Switch v_bind_weibo_switch;
    private Switch v_bind_qq_switch;
    /**
     * Platform code sent to the server: "3" for Wechat, "2" for SinaWeibo and "1" for QQ. onClick
     * sets it before the bind or unbind request reads it.
     */
    private String mLoginType;
    private String mUnionId;
    private String mOpenId;
    /**
     * Becomes 5000 when the phone check answers with API code 5000. updatePhone then opens the
     * bind mode instead of the change mode.
     */
    private int mCode;
    /**
     * User data that Gson parses from the platform's stored authorization export; bindThird reads
     * it.
     */
    ThirdReturnBean mThirdReturnBean;
    BaseUi mUi;

    private SettingItemView v_phone;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_security);

        mUi = new BaseUi(this);

        initView();

        // Both checks run as separate tasks with loading shown, so neither waits for the other.
        checkBindState();

        checkIsBindPhone();


        // A user-update broadcast reaches onUserUpdate, which closes this screen.
        registerUserUpdateBroadcastReceiver();
    }

    private void checkBindState() {

        new BaseAsyncTask<CheckBindAllBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.thirdLoginCheckBindAll();
            }

            @Override
            protected void onSuccess(APIResponse<CheckBindAllBean> response) {
                // Each switch shows the server's binding state for its platform.
                v_bind_wechat_switch.setChecked(response.data.weixin);
                v_bind_weibo_switch.setChecked(response.data.weibo);
                v_bind_qq_switch.setChecked(response.data.qq);

            }
        }.loading(true).start(this);
    }


    private void checkIsBindPhone() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.thirdLoginCheckPhone();
            }

            @Override
            protected void onSuccess(APIResponse response) {
                v_phone.setTitle("修改手机号码");
            }

            @Override
            protected void onAPIError(APIResponse response) {
                // Only code 5000 changes the title and mode; any other API error leaves the phone
                // row as it is.
                if (response.code == 5000) {
                    mCode = 5000;
                    v_phone.setTitle("绑定手机号码");
                }
            }
        }.loading(true).start(this);
    }

    private void initView() {
        mUi.setTitle("帐号与安全");
        mUi.setBackAction(true);
        mUi.findViewByIdAndSetClick(R.id.v_logout);
        // A Switch toggles itself before its click listener runs, so in onClick isChecked()
        // already holds the state the user asked for.
        v_bind_wechat_switch = (Switch) mUi.findViewByIdAndSetClick(R.id.v_bind_wechat_switch);
        v_bind_weibo_switch = (Switch) mUi.findViewByIdAndSetClick(R.id.v_bind_weibo_switch);
        v_bind_qq_switch = (Switch) mUi.findViewByIdAndSetClick(R.id.v_bind_qq_switch);

        mUi.findViewByIdAndSetClick(R.id.v_password, view -> updatePassword());
        v_phone = (SettingItemView) mUi.findViewByIdAndSetClick(R.id.v_phone, view -> updatePhone());
    }

    private void updatePhone() {

        // Mode 2 opens the bind flow for accounts without a phone number, and mode 1 opens the
        // change flow.
        if (mCode == 5000) {
            UpdatePhoneNubmerActivity.start(this, 2);

        } else {
            UpdatePhoneNubmerActivity.start(this, 1);
        }
    }

    private void updatePassword() {
        UpdatePasswordActivity.start(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_logout:
                QHUser.logout();
                this.finish();
                break;
            case R.id.v_bind_wechat_switch:
                mLoginType = "3";

                // Checked means the user turned binding on, so authorize. Unchecked means unbind.
                if (v_bind_wechat_switch.isChecked()) {
                    authorize(Wechat.NAME, v_bind_wechat_switch);
                } else {
                    unBindThird(v_bind_wechat_switch);
                }
                break;
            case R.id.v_bind_weibo_switch:
                mLoginType = "2";

                if (v_bind_weibo_switch.isChecked()) {
                    authorize(SinaWeibo.NAME, v_bind_weibo_switch);
                } else {
                    unBindThird(v_bind_weibo_switch);
                }
                break;
            case R.id.v_bind_qq_switch:
                mLoginType = "1";
                if (v_bind_qq_switch.isChecked()) {
                    authorize(QQ.NAME, v_bind_qq_switch);
                } else {
                    unBindThird(v_bind_qq_switch);
                }
                break;
        }
    }

    /***
     * 授权
     */
    private void authorize(final String platName, final Switch switchView) {

        final Platform platform = ShareSDK.getPlatform(platName);

        // Weibo binding needs its client installed. Without it the toggle is undone and nothing is
        // requested.
        if (platName.equals(SinaWeibo.NAME) && !platform.isClientValid()) {
            ToastUtil.toastShort("新浪微博未安装,请先安装新浪微博");
            switchView.setChecked(false);
            return;
        }

        // Cached authorization is reused only if it holds a non-empty userID. Otherwise the code
        // falls through to a fresh authorization.
        if (platform.isAuthValid()) {
            mThirdReturnBean = new Gson().fromJson(platform.getDb().exportData(), ThirdReturnBean.class);
            LogUtil.i("===================platform id ======" + mThirdReturnBean.userID);
            if (ValidateUtil.isNotEmpty(mThirdReturnBean.userID)) {
                bindThird(platName, switchView);
                return;
            }
        }
        mUi.showLoadingDialog();
        platform.setPlatformActionListener(new PlatformActionListener() {

            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                // The callbacks touch dialogs and views, so the work is posted to the UI thread.
                runOnUiThread(() -> {
                    mUi.dismissLoadingDialog();

                    mThirdReturnBean = new Gson().fromJson(platform.getDb().exportData(), ThirdReturnBean.class);

                    bindThird(platName, switchView);
                });
            }

            public void onError(Platform plat, int action, Throwable t) {

                runOnUiThread(() -> {
                    mUi.dismissLoadingDialog();
                    // A failed authorization puts the switch back off without a message. A cancel,
                    // below, also shows a toast.
                    switchView.setChecked(false);
                });

            }

            public void onCancel(Platform plat, int action) {

                runOnUiThread(() -> {
                    mUi.dismissLoadingDialog();
                    ToastUtil.toastShort("取消授权");
                    switchView.setChecked(false);
                });
            }
        });

        platform.SSOSetting(false);
        // Starts the authorization request; its result arrives at the listener set above.
        platform.showUser(null);
    }

    /**
     * 绑定第三方
     */
    public void bindThird(String platName, Switch view) {
        // Wechat sends unionid and openid. Other platforms send userID as the id and an empty
        // openid.
        mUnionId = platName.equals(Wechat.NAME) ? mThirdReturnBean.unionid : mThirdReturnBean.userID;
        mOpenId = platName.equals(Wechat.NAME) ? mThirdReturnBean.openid : "";
        // Maps the platform's gender to the server's code: "1" becomes "2", and any other value,
        // including null, becomes "1".
        final String mLoginSex = "1".equals(mThirdReturnBean.gender) ? "2" : "1";

        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.thirdLoginBind(mUnionId,
                        mThirdReturnBean.icon,
                        mThirdReturnBean.nickname, mLoginType, mLoginSex,
                        "",
                        mOpenId);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // The switch is set from the request's result, so a failed bind turns it back off.
                view.setChecked(true);
            }

            @Override
            protected void onError(@Nullable Exception ex) {
                view.setChecked(false);
            }

            @Override
            protected void onAPIError(APIResponse response) {

                view.setChecked(false);
                // Calls super after undoing the switch, so the base class still handles the API
                // error.
                super.onAPIError(response);
            }
        }.loading(true).start(this);
    }


    /**
     * 解绑定
     */
    public void unBindThird(Switch view) {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.thirdLoginUnbind(mLoginType);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                view.setChecked(false);
            }

            @Override
            protected void onAPIError(APIResponse response) {
                // A refused unbind turns the switch back on and shows the server's message.
                view.setChecked(true);
                showDialog(response.msg);
            }

            @Override
            protected void onError(@Nullable Exception ex) {
                view.setChecked(true);
            }

        }.loading(true).start(this);
    }

    //显示dialog
    public void showDialog(String message) {
        // A dialog with one button. Every callback is empty, so closing it has no other effect.
        DialogUtil.showConfirmDialog(message, "", "知道了", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {


            @Override
            public void onConfirm() {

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
    protected void onUserUpdate() {
        this.finish();
    }
}
