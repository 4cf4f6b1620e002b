/*
 * Wraps the member cash-out endpoints. Each static method builds the default form for one
 * ConstantsApiUrl address, adds its fields and returns what APIHttpClient.post gives for the Gson
 * type. cashMember, membercard and getMembercard all read their reply as CashMemberBean, while
 * memberBillInfo reads MemberBillInfoBean. The class keeps no state.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.CashMemberBean;
import com.raldedex.qianhong.api.bean.MemberBillInfoBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

public class CashModel {

    /*
     * 提现会员
     * */
    public static APIResponse<CashMemberBean> cashMember(String cashSum) {
        // cashSum is a String, so the amount goes out exactly as the caller formats it, with no
        // numeric check here.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.cashMember)
                        .putParam("cashSum", cashSum),
                new TypeToken<APIResponse<CashMemberBean>>() {
                }.getType());
    }

    /*
     * 提交会员提现账号
     * */
    public static APIResponse<CashMemberBean> membercard(String realname, String payAccount, String bankName,String mobilePhone) {
        // All four account fields go through putParam without URL encoding, unlike the
        // putUrlEncodeParam used for names in other models. The reply reuses CashMemberBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.membercard)
                        .putParam("realname", realname)
                        .putParam("payAccount", payAccount)
                        .putParam("bankName", bankName)
                        .putParam("mobilePhone", mobilePhone),
                new TypeToken<APIResponse<CashMemberBean>>() {
                }.getType());
    }

    /*
     * 获取会员提现账号
     * */
    public static APIResponse<CashMemberBean> getMembercard() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getMembercard),
                new TypeToken<APIResponse<CashMemberBean>>() {
                }.getType());
    }

    /*
     * 获取会员账务信息
     * */
    public static APIResponse<MemberBillInfoBean> memberBillInfo() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.memberBillInfo),
                new TypeToken<APIResponse<MemberBillInfoBean>>() {
                }.getType());
    }
}
