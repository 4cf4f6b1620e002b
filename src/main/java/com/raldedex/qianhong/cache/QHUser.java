/*
 * Keeps the logged-in user in a static field and mirrors it as Gson JSON in a private
 * SharedPreferences file, so it survives restarts. appInitialization must run first: it stores the
 * context and restores the cached user, and every method that writes preferences or sends a
 * broadcast dereferences that context. saveUser, logout and updateLocalCache write through to
 * preferences and, except updateLocalCache(false), send a local broadcast with
 * BaseActivity.BroadcastReceiverKey_UserUpdate so open screens can refresh. The getters read only
 * the in-memory bean and fall back to fixed defaults when no user is held.
 */
package com.raldedex.qianhong.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.bean.UserExtendBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.ValidateUtil;

/**
 * 本地缓存的登录用户信息
 */
public class QHUser {
    /**
     * Used both as the preferences file name and as the key of the single entry inside it.
     */
    private static final String SP_KEY_USER_CACHE = "SP_KEY_USER_CACHE";
    /**
     * Null until appInitialization runs.
     */
    private static Context mContext;

    /**
     * Null means logged out; isLogin and every getter test this before reading fields.
     */
    private static UserBean mUserBean;

    public static void appInitialization(Context context) {
        mContext = context;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_KEY_USER_CACHE, Context.MODE_PRIVATE);
        // Any parse failure is swallowed, leaving mUserBean as it was, null on a fresh start, so
        // the app starts logged out.
        try {
            Gson gson = new Gson();
            String userJson = preferences.getString(SP_KEY_USER_CACHE, "");
            mUserBean = gson.fromJson(userJson, UserBean.class);
        } catch (Exception e) {
        }
    }

    public static void saveUser(UserBean user) {
        // The in-memory user is replaced before the broadcast, so receivers calling getQHUser
        // already see the new user; apply() writes to disk asynchronously.
        mUserBean = user;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_KEY_USER_CACHE, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        editor.putString(SP_KEY_USER_CACHE, gson.toJson(user)).apply();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BaseActivity.BroadcastReceiverKey_UserUpdate));
    }

    public static UserBean getQHUser() {
        // Returns the held object itself, so a caller that changes its fields must call
        // updateLocalCache to persist them.
        return mUserBean;
    }

    /**
     * 更新用户扩展属性
     */
    public static void updateUserExtendInfo() {
        // Runs on BaseAsyncTask; on success the response is not read, and the current mUserBean is
        // rewritten to preferences with a broadcast.
        new BaseAsyncTask<UserExtendBean>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.getExtendInfo(getQHUser());
            }

            @Override
            protected void onSuccess(APIResponse<UserExtendBean> apiResponse) {
                updateLocalCache();
            }
        }.start(mContext);
    }

    /**
     * 更新本地数据, 会发送通知到接收者
     */
    public static void updateLocalCache() {
        updateLocalCache(true);
    }

    /**
     * 更新本地数据
     *
     * @param isSendBroadcast 是否发送广播
     */
    public static void updateLocalCache(boolean isSendBroadcast) {
        SharedPreferences preferences = mContext
                .getSharedPreferences(SP_KEY_USER_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Serializes whatever mUserBean holds at call time, including changes made through the
        // reference from getQHUser.
        editor.putString(SP_KEY_USER_CACHE, new Gson().toJson(mUserBean)).apply();
        if (isSendBroadcast)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BaseActivity.BroadcastReceiverKey_UserUpdate));
    }

    /**
     * 注销
     */
    public static void logout() {
        mUserBean = null;
        SharedPreferences preferences = mContext.getSharedPreferences(SP_KEY_USER_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() removes every entry in this preferences file, not only the user key.
        editor.clear().apply();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BaseActivity.BroadcastReceiverKey_UserUpdate));
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        return mUserBean != null;
    }

    /**
     * 获取用户token
     */
    public static String getToken() {
        // Logged-out callers get an empty string rather than null; a logged-in user whose field is
        // null still yields null.
        return mUserBean != null ? mUserBean.memberToken : "";
    }

    public static String getBaiduToken() {
        return mUserBean != null ? mUserBean.baiduToken : "";
    }

    /**
     * 获取用户id
     */
    public static String getMemberId() {
        return mUserBean != null ? mUserBean.memberId : "";
    }

    public static String getPartMember() {
        return mUserBean != null ?  mUserBean.partMember : "";
    }

    /**
     * 获取头像
     */
    public static String getMemberAvatar() {
        return mUserBean != null ? mUserBean.memberAvatar : "";
    }

    /**
     * 获取用户昵称, 无昵称时返回手机号
     */
    public static String getUserName() {
        // A nickname that ValidateUtil counts as empty falls back to the mobile phone number;
        // logged out gives "".
        return mUserBean != null ? (ValidateUtil.isNotEmpty(mUserBean.nikename) ? mUserBean.nikename : mUserBean.mobilePhone) : "";
    }

    /**
     * 获取用户个性签名
     */
    public static String getUserPersonSign() {
        // Logged out or an empty signature both give the fixed placeholder text.
        return mUserBean != null && !ValidateUtil.isEmpty(mUserBean.personSign) ? mUserBean.personSign : "暂无个人简介～";
    }

    /**
     * 获取认证标识
     */
    public static boolean isAuthenFlag() {
        // Only the exact string "1" counts as certified; null or any other value gives false.
        return mUserBean != null && "1".equals(mUserBean.authenFlag);
    }

    /**
     * 获取用户性别
     * 1：男
     * 其他：女
     */
    public static boolean sexIsMan() {
        // Any value other than "1", and the logged-out case, give false, so getUserSexCN reports
        // "女" for them.
        return mUserBean != null && "1".equals(mUserBean.memberSex);
    }

    public static String getUserSexCN() {
        return sexIsMan() ? "男" : "女";
    }

    /**
     * 获取用户生日
     */
    public static String getUserBirthday() {
        // A missing or empty birth date, or no user, gives the fixed default "1990-01-01".
        return mUserBean != null && ValidateUtil.isNotEmpty(mUserBean.birthDate) ? mUserBean.birthDate : "1990-01-01";
    }

}
