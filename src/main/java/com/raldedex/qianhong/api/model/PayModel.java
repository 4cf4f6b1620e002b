/*
 * Places and looks up payment orders and makes purchases with cards, tickets or codes. addOrder
 * picks its address from orderType, and getOrder reads an order back by orderId. purchaseCalorie
 * and the two purchaseCourse overloads post to the dietary and course purchase addresses. Each
 * call is a single post through APIHttpClient with no shared state.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.GetOrderBean;
import com.raldedex.qianhong.api.bean.OrderBean;
import com.raldedex.qianhong.api.bean.PurchaseCalorieBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

/**
 * 支付 Model
 */

public class PayModel {

    // 创建订单
    /*
     * rechargeId       String	充值档位|课程ID
     * rechargeName     String 充值档位|课程名称
     * orderAmount      double 充值金额
     * orderType        int    支付方式(3: 支付宝, 其他: 微信支付)
     * */
    public static APIResponse<OrderBean> addOrder(String rechargeId, String rechargeName, double orderAmount, int orderType) {
        // orderType only selects the address: 3 goes to qianhong_pay_alipay_addOrder, and any
        // other value, say 2, goes to qianhong_pay_weixinpay_addOrder. The form's own orderType
        // field is always 1 whatever was passed. rechargeName is URL-encoded while rechargeId is
        // not, and orderAmount is sent as a double.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(orderType == 3 ? ConstantsApiUrl.qianhong_pay_alipay_addOrder :
                        ConstantsApiUrl.qianhong_pay_weixinpay_addOrder)
                        .putUrlEncodeParam("rechargeName", rechargeName)
                        .putParam("rechargeId", rechargeId)
                        .putParam("orderAmount", orderAmount)
                        .putParam("orderType", 1),
                new TypeToken<APIResponse<OrderBean>>() {
                }.getType());
    }

    // 查询订单
    public static APIResponse<GetOrderBean> getOrder(String orderId) {
        // orderId is sent unchanged; the reply is read as GetOrderBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.qianhong_pay_getOrder)
                        .putParam("orderId", orderId),
                new TypeToken<APIResponse<GetOrderBean>>() {
                }.getType());
    }

    /**
     * cardCode and ticketCode go in as given; the reply is typed as PurchaseCalorieBean.
     */
    public static APIResponse<PurchaseCalorieBean> purchaseCalorie(String cardCode,String ticketCode){
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_purchaseCalorie)
                        .putParam("cardCode",cardCode)
                        .putParam("ticketCode",ticketCode),
                new TypeToken<APIResponse<PurchaseCalorieBean>>() {
                }.getType());
    }

    public static APIResponse<PurchaseCalorieBean> purchaseCourse( String courseId, String ticketCode){
        // Posts to course_purchaseCourse and reuses PurchaseCalorieBean as the reply type.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_purchaseCourse)
                        .putParam("courseId",courseId)
                        .putParam("ticketCode",ticketCode),
                new TypeToken<APIResponse<PurchaseCalorieBean>>() {
                }.getType());
    }
    /**
     * Overload on the same address that adds privateCode and returns the raw APIResponse, so it
     * yields no PurchaseCalorieBean. Which overload runs depends only on whether a third argument
     * is passed.
     */
    public static APIResponse purchaseCourse( String courseId, String ticketCode, String privateCode){
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_purchaseCourse)
                        .putParam("courseId",courseId)
                        .putParam("ticketCode",ticketCode)
                        .putParam("privateCode",privateCode),
                new TypeToken<APIResponse>() {
                }.getType());
    }

}
