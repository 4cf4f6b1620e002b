/*
 * Posts a long URL as a JSON body to the short-link endpoint with a fixed Token header, and
 * returns the server's reply as an untyped APIResponse.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.network.ParamsBuilder;

import java.lang.reflect.Type;

/**
 * 短链接
 */
public class ShortConnectionModel {

    public static APIResponse shortConnection(String url) {
        ParamsBuilder.JsonParamsBuilder builder = new ParamsBuilder.JsonParamsBuilder();
        builder.setUrl(ConstantsApiUrl.shortConnection.getUrl());
        // The Token header and JSON content type are set by hand because the plain
        // JsonParamsBuilder is used here, not a default form builder.
        builder.putHead("Token", "YOUR_SHORT_LINK_TOKEN");
        builder.putHead("Content-Type", APIHttpClient.CONTENT_TYPE_JSON);
        builder.putParam("url", url);
        Type type = new TypeToken<APIResponse>() {
        }.getType();
        return APIHttpClient.post(builder, type);
    }

}
