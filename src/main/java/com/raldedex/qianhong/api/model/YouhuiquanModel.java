/*
 * Looks up and applies coupons. It lists coupons usable for an order, lists a member's coupons by
 * status, fetches coupons by code, and asks the server for the amount after a coupon. Each call
 * posts a default form and returns the parsed response; amounts are passed as strings and are not
 * checked here.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.GetSuitTicketBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.util.List;

/**
 * 优惠券
 */
public class YouhuiquanModel {
    /**
     * 可以使用的优惠券
     *
     * @param orderAmount   订单金额
     * @param goodsType     商品类型
     * @param courseId      课程id
     */
    public static APIResponse<List<GetSuitTicketBean>> getSuitTicket(String orderAmount, String goodsType, String courseId) {
        // orderAmount, goodsType and courseId are all sent as strings, and the server decides
        // which coupons fit the order.
        APIResponse<List<GetSuitTicketBean>> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getSuitTicket)
                        .putParam("orderAmount", orderAmount)
                        .putParam("goodsType", goodsType)
                        .putParam("courseId", courseId),
                new TypeToken<APIResponse<List<GetSuitTicketBean>>>() {
                }.getType());
        return response;
    }

    /**
     * 获取会员的全部优惠券/可使用的优惠券
     *
     * @param status 类型（1--使用过的优惠券、2--未使用的优惠券、3--过期的优惠券、4--全部优惠券、）
     */
    public static APIResponse<List<GetSuitTicketBean>> getTicketsByCondition(String status) {
        // status should be one of the codes 1 to 4 listed in the doc comment; it is sent as a
        // string with no range check, so any other value reaches the server unchanged.
        APIResponse<List<GetSuitTicketBean>> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getTicketsByCondition)
                        .putParam("status", status),
                new TypeToken<APIResponse<List<GetSuitTicketBean>>>() {
                }.getType());
        return response;
    }
    /**
     * 根据优惠券编码获取优惠券信息
     *
     * @param ticketCode 优惠券编码
     */
    public static APIResponse<List<GetSuitTicketBean>> getTicket(String ticketCode) {
        // Even a single coupon code is answered with a list of GetSuitTicketBean, so callers take
        // entries from that list.
        APIResponse<List<GetSuitTicketBean>> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getTicket)
                        .putParam("ticketCode", ticketCode),
                new TypeToken<APIResponse<List<GetSuitTicketBean>>>() {
                }.getType());
        return response;
    }

    /**
     * 计算优惠券
     *
     * @param orderAmount   订单金额
     * @param ticketCode   优惠券编码
     */
    public static APIResponse<String> getCalcu(String orderAmount, String ticketCode) {
        // The computed result arrives as a String in data, not a number, so callers must parse it
        // before doing any arithmetic.
        APIResponse<String> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getCalcu)
                        .putParam("orderAmount", orderAmount)
                        .putParam("ticketCode", ticketCode),
                new TypeToken<APIResponse<String>>() {
                }.getType());
        return response;
    }


}
