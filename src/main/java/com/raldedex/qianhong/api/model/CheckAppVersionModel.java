/*
 * Asks for app version data: checkApp posts the default form for ConstantsApiUrl.check_version,
 * with no arguments, and reads the reply as CheckAppBean.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.CheckAppBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

public class CheckAppVersionModel {

    public static APIResponse<CheckAppBean> checkApp() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.check_version),
                new TypeToken<APIResponse<CheckAppBean>>() {
                }.getType());
    }
}
