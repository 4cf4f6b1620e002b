/*
 * Fetches the storage domain and upload tokens for Qiniu cloud storage, one endpoint per kind of
 * media. All five methods post only the default form to their ConstantsApiUrl address and read the
 * reply as the same QiNiuBean. Callers therefore choose the token kind by picking the method, not
 * by passing a parameter.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.QiNiuBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

public class QiNiuModel {

    /*
    * 获取七牛云文件存储域名
    * */
    public static APIResponse<QiNiuBean> getDomain() {
        // Returns a QiNiuBean just as the token calls do, so the domain and the tokens share one
        // reply shape.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.qiniu_getDomain),
                new TypeToken<APIResponse<QiNiuBean>>() {
                }.getType());
    }

    /*
    * 获取七牛TOKEN -- 音频
    * */
    public static APIResponse<QiNiuBean> getAudioUpToken() {
        // The four token calls differ only in address: audio, file, image and video each have
        // their own. Nothing here caches a token between calls.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.qiniu_getAudioUpToken),
                new TypeToken<APIResponse<QiNiuBean>>() {
                }.getType());
    }

    /*
    * 获取七牛TOKEN -- 文件
    * */
    public static APIResponse<QiNiuBean> getFileUpToken() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.qiniu_getFileUpToken),
                new TypeToken<APIResponse<QiNiuBean>>() {
                }.getType());
    }

    /*
    * 获取七牛TOKEN -- 图片
    * */
    public static APIResponse<QiNiuBean> getImageUpToken() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.qiniu_getImageUpToken),
                new TypeToken<APIResponse<QiNiuBean>>() {
                }.getType());
    }

    /*
    * 获取七牛TOKEN -- 视频
    * */
    public static APIResponse<QiNiuBean> getVideoUpToken() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.qiniu_getVideoUpToken),
                new TypeToken<APIResponse<QiNiuBean>>() {
                }.getType());
    }

}
