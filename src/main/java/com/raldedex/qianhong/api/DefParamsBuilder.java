/*
 * Builds the parameter sets that API calls start from: one adds the logged-in member's three
 * fields, the other only sets the endpoint address.
 */
package com.raldedex.qianhong.api;

import com.raldedex.qianhong.base.network.ParamsBuilder;
import com.raldedex.qianhong.cache.QHUser;

/**
 * 默认的表单参数
 */
public class DefParamsBuilder {

    /**
     * 带上当前登录会员的 memberToken、memberId、partMember（取 QHUser 中的值，未登录时为空串）
     */
    public static ParamsBuilder buildDefFormData(ConstantsApiUrl url) {
        // ParamsBuilder.putParam skips null values, so a member field whose getter returns null is
        // left out of the body.
        return new ParamsBuilder(url.getUrl())
                .putParam("memberToken", QHUser.getToken())
                .putParam("memberId", QHUser.getMemberId())
                .putParam("partMember", QHUser.getPartMember());
    }

    /**
     * 不带会员字段，由调用者自己放入
     */
    public static ParamsBuilder buildDefFormDataByNologin(ConstantsApiUrl url) {
        return new ParamsBuilder(url.getUrl());
    }
}
