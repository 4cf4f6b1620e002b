/*
 * Requests the shareable link covering all courses by posting the default form for
 * ConstantsApiUrl.getAllCourseShareUrl and reading a String reply.
 */
package com.raldedex.qianhong.api.model;

import com.google.common.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

public class AllCourseShareModel {

    public static APIResponse<String> getAllCourseShareUrl() {
        // The reply type comes from Guava's TypeToken, not the Gson one the other models use; both
        // give a Type through getType().
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getAllCourseShareUrl),
                new TypeToken<APIResponse<String>>() {
                }.getType());
    }
}
