/*
 * Wraps the invite-code endpoints. addInviteCode and getInviteInfo return typed beans. Both
 * addInviteBook variants post to the same invite_addInviteBook address and return the raw
 * APIResponse; they differ in the builder that starts the form and in the fields it carries.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.AddInviteCodeBean;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

public class InviteModel {

    public static APIResponse<AddInviteCodeBean> addInviteCode(int memberType) {
        // memberType is sent unchecked; the reply is read as AddInviteCodeBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.invite_addInviteCode)
                        .putParam("memberType", memberType),
                new TypeToken<APIResponse<AddInviteCodeBean>>() {
                }.getType());
    }

    public static APIResponse addInviteBook(String inviteCode) {
        // Relies on buildDefFormData for the base fields and adds only inviteCode.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.invite_addInviteBook)
                        .putParam("inviteCode",inviteCode),
                new TypeToken<APIResponse>() {
                }.getType());
    }
    /**
     * Starts the form from buildDefFormDataByNologin instead, so memberToken, memberId and
     * partMember are supplied by the caller as explicit fields, followed by inviteCode as in
     * addInviteBook.
     */
    public static APIResponse addInviteBookNoLogin(String memberToken,String memberId,String partMember,String inviteCode) {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormDataByNologin(ConstantsApiUrl.invite_addInviteBook)
                        .putParam("memberToken",memberToken)
                        .putParam("memberId",memberId)
                        .putParam("partMember",partMember)
                        .putParam("inviteCode",inviteCode),
                new TypeToken<APIResponse>() {
                }.getType());
    }
    // 获取邀请详情
    public static APIResponse<GetInviteInfoBean> getInviteInfo() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getInviteInfo),
                new TypeToken<APIResponse<GetInviteInfoBean>>() {
                }.getType());
    }
}
