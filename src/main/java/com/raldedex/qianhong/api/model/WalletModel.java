/*
 * Reads wallet data through four independent posts built by DefParamsBuilder: the wallet itself,
 * recharge options, statement pages and calorie ratios. Each call returns the parsed response with
 * its matching data type.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.BillWalletBean;
import com.raldedex.qianhong.api.bean.GetCalorieBean;
import com.raldedex.qianhong.api.bean.GetRechargeBean;
import com.raldedex.qianhong.api.bean.GetWalletBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.util.List;

/**
 * 钱包
 */
public class WalletModel {




    /**
     * 获取钱包
     */
    public static APIResponse<GetWalletBean> getWallet() {
        // Only the default form is sent, so no argument from the caller picks which wallet is
        // returned.
        APIResponse<GetWalletBean> walletBeanAPIResponse = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_getWallet),
                new TypeToken<APIResponse<GetWalletBean>>() {
                }.getType());
        return walletBeanAPIResponse;
    }

    /**
     * 获取充值列表
     */
    public static APIResponse<List<GetRechargeBean>> getRecharge(){
        // Recharge options come back as a list of GetRechargeBean and are returned without
        // filtering or sorting.
        APIResponse<List<GetRechargeBean>> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.setup_getRecharge)
                ,new TypeToken<APIResponse<List<GetRechargeBean>>>() {
                }.getType());
        return response;
    }

    /**
     * 获取钱包对账单
     *
     * @param pageno 当前页
     * @param pagesize 每页条数
     */
    public static APIResponse<List<BillWalletBean>> getBillWallet(int pageno, int pagesize){
        // Unlike the other paged calls, the caller also picks the page size; for example, pageno 2
        // with pagesize 20 sends both values as ints.
        APIResponse<List<BillWalletBean>> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.bill_billWallet)
                        .putParam("pageno", pageno)
                        .putParam("pagesize", pagesize)
                ,new TypeToken<APIResponse<List<BillWalletBean>>>() {
                }.getType());
        return response;
    }

    /**
     * 获取钱包卡路里比例
     */
    public static APIResponse<List<GetCalorieBean>> getCalorie(){
        // The calorie ratios come back as a list and are passed through as received.
        APIResponse<List<GetCalorieBean>> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.setup_getCalorie)
                ,new TypeToken<APIResponse<List<GetCalorieBean>>>() {
                }.getType());
        return response;
    }
}
