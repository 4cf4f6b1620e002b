/*
 * Fetches a set of strings from getPurchaseCourseAndFollowTrainer using only the default form. The
 * Gson TypeToken keeps the Set<String> type, so any repeated entries in the reply collapse into
 * one.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.util.Set;

public class JpushModel {

    // 获取购买过的课程和关注过的教练
    public static APIResponse<Set<String>> getPurchaseCourseAndFollowTrainer() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getPurchaseCourseAndFollowTrainer),
                new TypeToken<APIResponse<Set<String>>>() {
                }.getType());
    }
}
