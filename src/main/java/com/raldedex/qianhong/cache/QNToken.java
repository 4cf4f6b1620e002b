/*
 * Caches the Qiniu domain info and four upload tokens (image, audio, video, file) in static
 * fields, each also stored as Gson JSON under its field name in a private preferences file.
 * appInitialization stores the context, loads the cached values synchronously, then starts a
 * background refresh. syncToken fetches the domain every time but the tokens only when
 * QHUser.isLogin() is true, so QHUser must be initialized first for tokens to be fetched at
 * startup. URL builders join resource keys to the cached domains, and getUploadManager builds an
 * uploader that targets the API base host.
 */
package com.raldedex.qianhong.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.bean.QiNiuBean;
import com.raldedex.qianhong.api.model.QiNiuModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.ValidateUtil;

import java.net.URI;

public class QNToken {
    /**
     * Name of the preferences file; entries inside use the field names ("mDomain", "mAudioUpToken"
     * and so on) as keys.
     */
    private static final String SP_KEY_QNTOKEN_CACHE = "SP_KEY_QNTOKEN_CACHE";
    private static Context mContext;

    /* 域名地址信息 (用于获取图片等资源) */
    private static QiNiuBean mDomain;

    /* 七牛云上传相关token (用于七牛上传) */
    private static QiNiuBean mImageUpToken;
    /**
     * The three fields below and mImageUpToken are filled only for a logged-in user.
     */
    private static QiNiuBean mAudioUpToken;
    private static QiNiuBean mVideoUpToken;
    private static QiNiuBean mFileUpToken;

    public static void appInitialization(Context context) {
        mContext = context;
        loadToken();
        syncToken();
    }

    /**
     * One try block covers all five reads, so a JSON error on one entry skips the entries after
     * it, in the order domain, audio, file, image, video.
     */
    private static void loadToken() {
        SharedPreferences preferences = mContext.getSharedPreferences(SP_KEY_QNTOKEN_CACHE, Context.MODE_PRIVATE);
        try {
            String domainJson = preferences.getString("mDomain", "");
            if (ValidateUtil.isNotEmpty(domainJson))
                mDomain = new Gson().fromJson(domainJson, QiNiuBean.class);

            String audioToken = preferences.getString("mAudioUpToken", "");
            if (ValidateUtil.isNotEmpty(audioToken))
                mAudioUpToken = new Gson().fromJson(audioToken, QiNiuBean.class);

            String fileToken = preferences.getString("mFileUpToken", "");
            if (ValidateUtil.isNotEmpty(fileToken))
                mFileUpToken = new Gson().fromJson(fileToken, QiNiuBean.class);

            String imageToken = preferences.getString("mImageUpToken", "");
            if (ValidateUtil.isNotEmpty(imageToken))
                mImageUpToken = new Gson().fromJson(imageToken, QiNiuBean.class);

            String videoToken = preferences.getString("mVideoUpToken", "");
            if (ValidateUtil.isNotEmpty(videoToken))
                mVideoUpToken = new Gson().fromJson(videoToken, QiNiuBean.class);

        } catch (Exception e) {
        }
    }

    /**
     * 更新七牛资源token
     */
    public static void syncToken() {
        // Each request has its own try, so one failed fetch keeps the other results and leaves
        // that field at its previous value.
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse apiResponse = null;
                try {
                    apiResponse = QiNiuModel.getDomain();
                    // If getDomain throws, apiResponse stays null and mDomain keeps its cached
                    // value.
                    mDomain = (QiNiuBean) apiResponse.data;
                } catch (Exception e) {
                }

                // Tokens are skipped entirely when no user is held, including when QHUser has not
                // been initialized.
                if (QHUser.isLogin()) {
                    try {
                        mAudioUpToken = QiNiuModel.getAudioUpToken().data;
                    } catch (Exception ignored) {
                    }

                    try {
                        mVideoUpToken = QiNiuModel.getVideoUpToken().data;
                    } catch (Exception ignored) {
                    }

                    try {
                        mImageUpToken = QiNiuModel.getImageUpToken().data;
                    } catch (Exception ignored) {
                    }

                    try {
                        mFileUpToken = QiNiuModel.getFileUpToken().data;
                    } catch (Exception ignored) {
                    }
                }
                // Only the domain response is returned; token results are kept solely in the
                // static fields.
                return apiResponse;
            }

            @Override
            protected void onSuccess(APIResponse apiResponse) {
                SharedPreferences preferences = mContext.getSharedPreferences(SP_KEY_QNTOKEN_CACHE, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // Null fields are skipped, so an entry already stored on disk is overwritten only
                // when a value is held, never removed.
                if (mDomain != null) {
                    edit.putString("mDomain", new Gson().toJson(mDomain));
                }
                if (mAudioUpToken != null) {
                    edit.putString("mAudioUpToken", new Gson().toJson(mAudioUpToken));
                }
                if (mFileUpToken != null) {
                    edit.putString("mFileUpToken", new Gson().toJson(mFileUpToken));
                }
                if (mImageUpToken != null) {
                    edit.putString("mImageUpToken", new Gson().toJson(mImageUpToken));
                }
                if (mVideoUpToken != null) {
                    edit.putString("mVideoUpToken", new Gson().toJson(mVideoUpToken));
                }
                edit.apply();
            }
        }.start(mContext);
    }

    /**
     * 根据七牛的key和域名, 生成完整的图片链接
     *
     * @param key 七牛资源key
     */
    public static String getFullImgUrl(String key) {
        // A key containing "http" anywhere is treated as a full URL and returned unchanged; before
        // any domain is loaded, other keys give "".
        if (key != null && key.indexOf("http") != -1)
            return key;
        else if (mDomain != null && !ValidateUtil.isEmpty(key)) {
            // Keys containing "video" use the video domain: "video/a.mp4" gives videoDomain +
            // "/video/a.mp4", while "a.jpg" gives imageDomain + "/a.jpg".
            if (key != null && key.indexOf("video") != -1)
                return mDomain.videoDomain + "/" + key;
            else
                return mDomain.imageDomain + "/" + key;
        } else {
            return "";
        }
    }

    /**
     * 获取七牛的Token
     */
    public static String getQiNiuImageToken() {
        // Empty string when no image token has been loaded or fetched.
        return mImageUpToken == null ? "" : mImageUpToken.upToken;
    }

    /**
     * 获取视频地址
     */
    public static String getFullVideoUrl(String key) {
        // Same rules as getFullImgUrl, except every non-URL key uses the video domain.
        if (key != null && key.indexOf("http") != -1)
            return key;
        else if (mDomain != null && !ValidateUtil.isEmpty(key)) {
            return mDomain.videoDomain + "/" + key;
        } else {
            return "";
        }
    }

    /**
     * 七牛上传管理器: 上传到 ConstantsApiUrl 所设的后端地址 (表单上传)
     */
    public static UploadManager getUploadManager() {
        // Only the host and port of the base URL are kept; the scheme and path are dropped.
        URI uri = URI.create(ConstantsApiUrl.getBaseUrl());
        // A base URL without an explicit port gives port -1 here and falls back to 80; with port
        // 8080 the result is "host:8080".
        String host = uri.getHost() + ":" + (uri.getPort() == -1 ? 80 : uri.getPort());
        // A new manager is built on each call; the threshold of Integer.MAX_VALUE keeps every file
        // under it, so no upload switches to chunked mode.
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps(false)
                .putThreshhold(Integer.MAX_VALUE)
                .build());
    }
}
