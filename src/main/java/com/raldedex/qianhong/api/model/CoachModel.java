/*
 * Sends coach certification data and reads back certification listings. uploadAuthen packs
 * identity fields, card image addresses and a certificate list into one form for
 * trainer_uploadAuthen. listAuthen posts only the default form for studio_listAuthen and returns a
 * ListAuthenBean.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.Certificates;
import com.raldedex.qianhong.api.bean.ListAuthenBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.util.List;

public class CoachModel {

    public static APIResponse uploadAuthen(String realName, int memberSex, String cardId, String cardPositiveAddr,
                                           String cardNegativeAddr, String cardValidityPeriod, String education,
                                           String job, String company, List<Certificates> certificates) {
        // cardType is fixed at 1 and foreverFlag at 0 whatever the caller passes. realName,
        // education, job and company are URL-encoded; cardId and the image addresses are not, and
        // certificates is serialised through putJson. Argument names differ from the keys sent:
        // cardId becomes cardNo, cardPositiveAddr becomes imageFront, cardNegativeAddr becomes
        // imageBack and cardValidityPeriod becomes validityDate.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.trainer_uploadAuthen)
                        .putParam("cardType",1)
                        .putUrlEncodeParam("realname",realName)
                        .putParam("memberSex",memberSex)
                        .putParam("cardNo",cardId)
                        .putParam("imageFront",cardPositiveAddr)
                        .putParam("imageBack",cardNegativeAddr)
                        .putParam("foreverFlag",0)
                        .putParam("validityDate",cardValidityPeriod)
                        .putUrlEncodeParam("education",education)
                        .putUrlEncodeParam("job",job)
                        .putUrlEncodeParam("company",company)
                        .putJson("certificates",certificates),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    public static APIResponse<ListAuthenBean> listAuthen() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.studio_listAuthen),
                new TypeToken<APIResponse<ListAuthenBean>>() {
                }.getType());
    }
}
