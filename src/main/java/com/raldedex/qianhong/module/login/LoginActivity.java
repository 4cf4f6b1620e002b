/*
 * Drives the login screen: password login, SMS-code login, registration and third-party login
 * through QQ, Weibo or WeChat via ShareSDK. onClick picks the action from the clicked view and,
 * for the main button and register link, from the label text that LoginUi set. Each path validates
 * input, then runs a BaseAsyncTask whose onSuccess saves the user with QHUser, syncs the QNToken
 * and finishes the activity. Third-party login first gets a ThirdReturnBean, either from cached
 * platform data or through AuthListener, then posts it to the server in checkoutThirdParty.
 */
package com.raldedex.qianhong.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ThirdReturnBean;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.JpushModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.ui.LoginUi;

import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager v_viewpager;
    /**
     * Chooses between the two login modes. The v_login_by_sms click toggles it, a return to
     * password login clears it, and requestLogin reads it to decide whether a password or a code
     * is checked and sent.
     */
    private boolean mIsLoginBySMS = false;
    /**
     * Package-visible so AuthListener can dismiss the loading dialog.
     */
    LoginUi mLoginUi;
    private String mUnionId;
    private String mOpenId;
    /**
     * Server code for the third-party source, set in onClick before authorize: "1" QQ, "2" Weibo,
     * "3" WeChat. It is sent unchanged to thirdLoginLogin.
     */
    private String mLoginType;
    /**
     * Shared with AuthListener; it must hold the current platform's data before checkoutThirdParty
     * reads it.
     */
    ThirdReturnBean mThirdReturnBean;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main_activity);
        mLoginUi = new LoginUi(this);
        // The screen always opens in password-login mode, matching mIsLoginBySMS starting false.
        mLoginUi.setLoginByPwd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_register:
                // A "注册" label means a login mode is showing, so switch to registration. Otherwise
                // go back to password login and clear the SMS flag so requestLogin asks for a
                // password.
                if (mLoginUi.v_register.getText().equals("注册")) {
                    mLoginUi.setRegister();
                } else {
                    mLoginUi.setLoginByPwd();
                    mIsLoginBySMS = false;
                }
                break;
            case R.id.v_login_by_sms: // 手机验证登陆
                if (!mIsLoginBySMS) {
                    mLoginUi.setLoginBySms();
                    mIsLoginBySMS = true;
                } else {
                    mLoginUi.setLoginByPwd();
                    mIsLoginBySMS = false;
                }
                break;
            case R.id.v_login_button:
                // Any label containing "登录", including "绑定登录", logs in. The registration labels
                // "注册" and "绑定注册" register.
                if (mLoginUi.v_login_button.getText().toString().indexOf("登录") != -1) {
                    requestLogin();
                } else {
                    requestRegister();
                }
                break;
            case R.id.v_login_weixin:
                mLoginType = "3";
                authorize(Wechat.NAME);
                break;
            case R.id.v_login_weibo:
                mLoginType = "2";
                authorize(SinaWeibo.NAME);
                break;
            case R.id.v_login_qq:
                mLoginType = "1";
                authorize(QQ.NAME);
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure: phone of exactly 11 characters, code of
     * exactly 4, password of at least 6, then the privacy checkbox.
     */
    private void requestRegister() {
        final String phone = mLoginUi.v_phone.getValue();
        final String pwd = mLoginUi.v_password.getValue();
        final String sms = mLoginUi.v_sms.getValue();
        if (ValidateUtil.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.toastShort("请输入正确的手机号");
        } else if (ValidateUtil.isEmpty(sms) || sms.length() != 4) {
            ToastUtil.toastShort("请输入正确的验证码");
        } else if (ValidateUtil.isEmpty(pwd) || pwd.length() < 6) {
            ToastUtil.toastShort("请输入6位以上的密码");
        } else {
            if (!mLoginUi.getIsAgreePrivacy()) {
                ToastUtil.toastShort("请阅读并勾选隐私协议");
                return;
            }
            new BaseAsyncTask<UserBean>() {

                @Override
                protected APIResponse<UserBean> doWorkBackground() throws Exception {
                    APIResponse<UserBean> response = UserModel.register(
                            phone, sms, pwd);
                    // After a successful registration the same credentials log in at once, so
                    // onSuccess gets the UserBean from login. A failed registration response is
                    // returned as is and never reaches onSuccess.
                    if (response.isSuccess()) {
                        // 马上登录
                        response = UserModel.login(phone, pwd, null);
                    }
                    return response;
                }

                @Override
                protected void onSuccess(APIResponse<UserBean> response) {
                    QHUser.saveUser(response.data);
                    QNToken.syncToken();
                    LoginActivity.this.finish();
                }

            }.loading(true).start(this);
        }
    }

    /**
     * Fire-and-forget: success, API error and exception handlers are all empty, so the caller
     * never learns the outcome, and no loading dialog is shown.
     */
    public void addInviteBook(String token, String id, String partMember, String code) {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return InviteModel.addInviteBookNoLogin(token, id, partMember, code);
            }

            @Override
            protected void onSuccess(APIResponse response) {
            }

            @Override
            protected void onAPIError(APIResponse response) {
            }

            @Override
            protected void onError(@Nullable Exception e) {
            }
        }.start(this);
    }

    private void requestLogin() {
        final String phone = mLoginUi.v_phone.getValue();
        // The field for the unused mode stays "" rather than null. For example, SMS mode with code
        // "1234" sends pwd "" and sms "1234".
        String pwd = "";
        String sms = "";

        if (ValidateUtil.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.toastShort("请输入正确的手机号");
            return;
        }
        if (!mIsLoginBySMS) {
            pwd = mLoginUi.v_password.getValue();
            if (ValidateUtil.isEmpty(pwd) || pwd.length() < 6) {
                ToastUtil.toastShort("请输入6位以上的密码");
                return;
            }
        } else {
            sms = mLoginUi.v_sms.getValue();
            if (ValidateUtil.isEmpty(sms) || sms.length() != 4) {
                ToastUtil.toastShort("请输入正确的验证码");
                return;
            }
        }
        // Final copies let the anonymous task capture values that were reassigned above.
        final String finalSms = sms;
        final String finalPwd = pwd;
        new BaseAsyncTask<UserBean>() {

            @Override
            protected APIResponse<UserBean> doWorkBackground() throws Exception {
                return UserModel.login(phone, finalPwd, finalSms);
            }

            @Override
            protected void onSuccess(APIResponse<UserBean> response) {
                QHUser.saveUser(response.data);
                // Runs after saveUser so that QHUser.isLogin inside jpushInit sees the new user.
                jpushInit();
                QNToken.syncToken();
                LoginActivity.this.finish();
            }

        }.loading(true).start(this);
    }

    /**
     * Sets the push alias to the member id (sequence 0), then fetches a tag set from the server
     * and applies it (sequence 1). API errors in the tag fetch are dropped silently.
     */
    private void jpushInit() {
        if (QHUser.isLogin()) {
            // 用户id
            JPushInterface.setAlias(getApplicationContext(), 0, QHUser.getMemberId());
            // 订阅标签
            new BaseAsyncTask<Set<String>>() {

                @Override
                protected APIResponse doWorkBackground() throws Exception {
                    return JpushModel.getPurchaseCourseAndFollowTrainer();
                }

                @Override
                protected void onSuccess(APIResponse<Set<String>> response) {
                    JPushInterface.setTags(getApplicationContext(), 1, response.data);
                }

                @Override
                protected void onAPIError(APIResponse response) {
                }
            }.start(getApplicationContext());
        }
    }

    private void authorize(String type) {
        Platform plat = ShareSDK.getPlatform(type);
        // Only Weibo is checked for an installed client; QQ and WeChat go straight on.
        if (type.equals(SinaWeibo.NAME)) {
            if (!plat.isClientValid()) {
                ToastUtil.toastShort("新浪微博未安装,请先安装新浪微博");
                return;
            }
        }
        // With valid cached authorization and a non-empty userID, the platform UI is skipped and
        // the server login starts at once. Otherwise the flow falls through to a fresh
        // authorization.
        if (plat.isAuthValid()) {
            mThirdReturnBean = new Gson().fromJson(plat.getDb().exportData(), ThirdReturnBean.class);
            String userId = plat.getDb().getUserId();
            LogUtil.i("===================platform id ======" + userId);

            if (ValidateUtil.isNotEmpty(mThirdReturnBean.userID)) {
                checkoutThirdParty(type, plat);
                return;
            }
        }
        mLoginUi.showLoadingDialog();
        // AuthListener receives the showUser result and continues into checkoutThirdParty.
        plat.setPlatformActionListener(new AuthListener(this, plat, type));
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    final void checkoutThirdParty(String type, Platform plat) {
        // WeChat sends unionid and openid; other platforms send userID and an empty openid.
        mUnionId = type.equals(Wechat.NAME) ? mThirdReturnBean.unionid : mThirdReturnBean.userID;
        mOpenId = type.equals(Wechat.NAME) ? mThirdReturnBean.openid : "";
        // Inverts the platform gender code for the server. "1" becomes "2", and anything else,
        // including null, becomes "1".
        String loginSex = "1".equals(mThirdReturnBean.gender) ? "2" : "1";
        new BaseAsyncTask<UserBean>() {

            @Override
            protected APIResponse<UserBean> doWorkBackground() throws Exception {
                return UserModel.thirdLoginLogin(mUnionId, mThirdReturnBean.icon, mThirdReturnBean.nickname,
                        mLoginType, loginSex, "", mOpenId);
            }

            @Override
            protected void onSuccess(APIResponse<UserBean> response) {
                QHUser.saveUser(response.data);
                QNToken.syncToken();
                LoginActivity.this.finish();
                // 登陆成功

            }

            @Override
            protected void onAPIError(APIResponse response) {
                // Code 5000 is handled like success: the user data carried by the error response
                // is saved and the screen closes.
                if (response.code == 5000) {
                    QHUser.saveUser((UserBean) response.data);
                    QNToken.syncToken();
                    LoginActivity.this.finish();
                } else {
                    super.onAPIError(response);
                }
            }

        }.loading(true).start(this);
    }

}
