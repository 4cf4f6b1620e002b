/*
 * Handles account calls: login, registration, verification codes, profile edits, follow lists and
 * third-party login. Each call posts a form through APIHttpClient, and some also update the cached
 * user held by QHUser. Passwords are MD5-hashed, lowercased and Base64-encoded before they are
 * sent. Each login path passes its reply to handlerLoginForExtendInfo. That method makes a second
 * request for the extended profile and either attaches the result or copies that reply's code and
 * message onto the login reply. Profile edits write the changed fields into QHUser only after a
 * successful reply, then call updateLocalCache to persist them.
 */
package com.raldedex.qianhong.api.model;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.CheckBindAllBean;
import com.raldedex.qianhong.api.bean.FollowFansBean;
import com.raldedex.qianhong.api.bean.GetTrainIndexBean;
import com.raldedex.qianhong.api.bean.UpdatePropertyBean;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.bean.UserExtendBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;

import java.util.List;
import java.util.Map;

/**
 * 用户相关model
 */
public class UserModel {
    /**
     * 登录
     *
     * @param mobilePhone 手机号码
     * @param passwd      密码，加密
     * @param verifyCode  验证码，非空密码为空
     */
    public static APIResponse<UserBean> login(String mobilePhone, @Nullable String passwd, @Nullable String verifyCode) {
        // A null or empty password is sent unchanged, as in a verify-code login; otherwise the MD5
        // hex digest is lowercased and its bytes Base64-encoded. The digest is 32 hex characters,
        // so any encoded password is 44 Base64 characters ending in one '='.
        if (ValidateUtil.isNotEmpty(passwd)) {
            passwd = EncodeUtils.base64Encode2String(EncryptUtils.encryptMD5ToString(passwd)
                    .toLowerCase()
                    .getBytes());
        }
        APIResponse<UserBean> responseBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_login)
                        .putParam("mobilePhone", mobilePhone)
                        .putParam("mobilePasswd", passwd)
                        .putParam("verifyCode", verifyCode),
                new TypeToken<APIResponse<UserBean>>() {
                }.getType());
        // Runs the extended-profile request before returning. A successful login therefore comes
        // back as success only when the extended profile also returned non-empty data; otherwise
        // the caller sees the code and message of the failing request.
        handlerLoginForExtendInfo(responseBean);

        return responseBean;
    }

    /**
     * Runs only when the login reply's isSuccess is true or its code is 5000. It reads
     * memberToken, partMember and memberId straight from data, so data must be present in those
     * cases. It builds the form with buildDefFormDataByNologin and passes the token explicitly as
     * memberToken.
     */
    private static void handlerLoginForExtendInfo(APIResponse<UserBean> responseBean) {
        if (responseBean.isSuccess() || 5000 == responseBean.code) {
            APIResponse responseExtendBean = APIHttpClient.post(
                    DefParamsBuilder.buildDefFormDataByNologin(ConstantsApiUrl.member_getExtend)
                            .putParam("memberToken", responseBean.data.memberToken)
                            .putParam("partMember", responseBean.data.partMember)
                            .putParam("memberId", responseBean.data.memberId),
                    new TypeToken<APIResponse<UserExtendBean>>() {
                    }.getType());
            // For code 5000 only the emptiness of the extended data decides, and the extended
            // call's own status is ignored. Otherwise a failed status or empty data copies that
            // reply's code and msg onto the login reply. Example: a successful login whose
            // extended call fails is returned carrying the extended failure.
            if ((5000 == responseBean.code ? false : !responseExtendBean.isSuccess())
                    || !ValidateUtil.isNotEmpty(responseExtendBean.data)) {
                responseBean.code = responseExtendBean.code;
                responseBean.msg = responseExtendBean.msg;
            } else {
                // The cast is needed because responseExtendBean is declared as a raw APIResponse,
                // even though its TypeToken asks for UserExtendBean data.
                responseBean.data.userExtendBean = (UserExtendBean) responseExtendBean.data;
            }
        }
    }

    /**
     * Sends the same extended-profile request for a known user. The bean is filled only on success
     * with non-empty data, and the response is returned either way, so callers must check
     * isSuccess themselves.
     */
    public static APIResponse<UserExtendBean> getExtendInfo(UserBean userBean) {
        APIResponse<UserExtendBean> responseExtendBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormDataByNologin(ConstantsApiUrl.member_getExtend)
                        .putParam("memberToken", userBean.memberToken)
                        .putParam("partMember", userBean.partMember)
                        .putParam("memberId", userBean.memberId),
                new TypeToken<APIResponse<UserExtendBean>>() {
                }.getType());
        if (responseExtendBean.isSuccess() && ValidateUtil.isNotEmpty(responseExtendBean.data)) {
            userBean.userExtendBean = responseExtendBean.data;
        }
        return responseExtendBean;
    }

    /**
     * 注册
     *
     * @param mobilePhone 手机号
     * @param verifyCode  验证码
     * @param passwd      密码
     */
    public static APIResponse<UserBean> register(String mobilePhone, String verifyCode, String passwd) {
        // Uses the same hashing as login, so register and login send the same encoded form for the
        // same password.
        if (ValidateUtil.isNotEmpty(passwd)) {
            passwd = EncodeUtils.base64Encode2String(EncryptUtils.encryptMD5ToString(passwd)
                    .toLowerCase()
                    .getBytes());
        }
        // joinFrom is always sent as 2 for registrations made through this method.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_register)
                        .putParam("mobilePhone", mobilePhone)
                        .putParam("mobilePasswd", passwd)
                        .putParam("verifyCode", verifyCode)
                        .putParam("joinFrom", 2),
                new TypeToken<APIResponse<UserBean>>() {
                }.getType());
    }


    /**
     * 发送验证码
     *
     * @param mobilePhone 手机号
     */
    public static APIResponse<Map> sendVerify(String mobilePhone) {
        // The reply's data is read as an untyped Map, since no bean is bound to this endpoint.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_send_verify)
                        .putParam("mobilePhone", mobilePhone),
                new TypeToken<APIResponse<Map>>() {
                }.getType());
    }

    /**
     * 更新头像
     *
     * @param memberAvatar 头像图片的base64
     */
    public static APIResponse updateAvatar(String memberAvatar) {
        APIResponse responseBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_updateAvatar)
                        .putParam("memberAvatar", memberAvatar),
                new TypeToken<APIResponse>() {
                }.getType());
        // The cache changes only after success. The field is set before updateLocalCache, so the
        // persisted copy holds the new Base64 string exactly as it was sent.
        if (responseBean.isSuccess()) {

            QHUser.getQHUser().memberAvatar = memberAvatar;
            QHUser.updateLocalCache();
        }
        return responseBean;
    }

    /**
     * @param nikename    昵称
     * @param memberSex   性别（1--男、2--女）
     * @param birthDate   生日
     */
    public static APIResponse updateProperty(@Nullable String nikename, @Nullable String memberSex,
                                             @Nullable String birthDate) {
        // Short form for name, sex and birth date. It passes null for the five body and training
        // fields and returns the result as a raw APIResponse.
        return updateProperty(nikename, memberSex, birthDate, null, null, null, null, null);
    }

    /**
     * @param nikename    昵称
     * @param memberSex   性别（1--男、2--女）
     * @param birthDate   生日
     * @param memberHeight 身高
     * @param memberWeight 体重
     * @param trainTarget 训练目标（1--减重、2--塑形、3--耐力）
     * @param trainHabit  训练习惯（毫秒）
     */

    public static APIResponse<UpdatePropertyBean> updateProperty(@Nullable String nikename, @Nullable String memberSex,
                                                                 @Nullable String birthDate,
                                                                 String memberHeight,
                                                                 String memberWeight,
                                                                 String trainTarget,
                                                                 String trainHabit,
                                                                 String habitNumber) {
        // Any empty nickname, sex or birth date is filled from the cached user before sending.
        // Example: updateProperty(null, null, aDate) sends the cached nickname, "1" or "2" from
        // sexIsMan, and aDate.
        if (ValidateUtil.isEmpty(nikename)) {
            nikename = QHUser.getQHUser().nikename;
        }
        if (ValidateUtil.isEmpty(memberSex)) {
            // Sex falls back to "1" when sexIsMan is true and "2" otherwise, matching the 1 male /
            // 2 female codes in the parameter docs.
            if (QHUser.sexIsMan()) {
                memberSex = "1";
            } else {
                memberSex = "2";
            }
        }
        if (ValidateUtil.isEmpty(birthDate)) {
            birthDate = QHUser.getUserBirthday();
        }

        // Nickname and trainHabit are URL-encoded as free text, and memberMarriage is always sent
        // as 9. Height, weight, target and habitNumber go through putParam even when null.
        APIResponse<UpdatePropertyBean> responseBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_updateProperty)
                        .putUrlEncodeParam("nikename", nikename)
                        .putParam("memberSex", memberSex)
                        .putParam("birthDate", birthDate)
                        .putParam("memberMarriage", 9)
                        .putParam("memberHeight", memberHeight)
                        .putParam("memberWeight", memberWeight)
                        .putParam("trainTarget", trainTarget)
                        .putParam("habitNumber", habitNumber)
                        .putUrlEncodeParam("trainHabit", trainHabit),
                new TypeToken<APIResponse<UpdatePropertyBean>>() {
                }.getType());
        // Only nickname, sex and birth date are written back to QHUser, each only when non-empty;
        // height, weight and training fields are not cached here.
        if (responseBean.isSuccess()) {

            if (ValidateUtil.isNotEmpty(nikename)) {
                QHUser.getQHUser().nikename = nikename;
            }
            if (ValidateUtil.isNotEmpty(memberSex)) {
                QHUser.getQHUser().memberSex = memberSex;
            }
            if (ValidateUtil.isNotEmpty(birthDate)) {
                QHUser.getQHUser().birthDate = birthDate;
            }
            QHUser.updateLocalCache();
        }


        return responseBean;
    }

    /**
     * 更新个性签名
     *
     * @param personSign 个性签名
     */
    public static APIResponse updateAppertain(String personSign) {
        // The signature is URL-encoded as free text, and QHUser is updated and persisted only once
        // the server reports success.
        APIResponse responseBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_updateAppertain)
                        .putUrlEncodeParam("personSign", personSign),
                new TypeToken<APIResponse>() {
                }.getType());
        if (responseBean.isSuccess()) {

            QHUser.getQHUser().personSign = personSign;
            QHUser.updateLocalCache();
        }
        return responseBean;
    }

    /**
     * 推荐教程
     */
    public static APIResponse<List<GetTrainIndexBean>> getTrainIndex() {
        // Takes no arguments, so the form holds only the defaults from buildDefFormData.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.setup_getTrainIndex)
                ,new TypeToken<APIResponse<List<GetTrainIndexBean>>>() {
                }.getType());
    }

    /**
     * 找回密码
     *
     * @param mobilePhone 手机号
     * @param verifyCode  验证码
     * @param newPasswd   新密码
     */
    public static APIResponse resetPwdBySMS(String mobilePhone, String verifyCode, String newPasswd) {
        // newPasswd is always hashed, with none of the empty check that login and register make,
        // and uses the same MD5, lowercase and Base64 chain.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_resetPwdBySMS)
                        .putParam("mobilePhone", mobilePhone)
                        .putParam("verifyCode", verifyCode)
                        .putParam("newPasswd",
                                EncodeUtils.base64Encode2String(EncryptUtils.encryptMD5ToString(newPasswd)
                                        .toLowerCase()
                                        .getBytes())),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    /**
     * 更换手机号
     *
     * @param newMobile 新手机号
     * @param verifyCode 新手机号收到的验证码
     */
    public static APIResponse updateMobile(String newMobile, String verifyCode) {
        // verifyCode must be the code sent to newMobile; the reply carries only a status and the
        // cached user is not touched.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_updateMobile)
                        .putParam("newMobile", newMobile)
                        .putParam("verifyCode", verifyCode),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    /**
     * 获取会员关注列表
     */
    public static APIResponse<List<FollowFansBean>> getMemberFollowList(int pageno) {
        // Returns one page of the accounts this member follows, parsed into the same
        // FollowFansBean as the fans list.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_getMemberFollowList)
                        .putParam("pageno", pageno),
                new TypeToken<APIResponse<List<FollowFansBean>>>() {
                }.getType());
    }

    /**
     * 第三方登录登录（微信）
     *
     * @param openid     openid
     * @param headurl    头像地址
     * @param nikename   用户昵称
     * @param thirdType  第三方类型
     * @param sex        用户性别
     * @param birthday   生日
     * @param wxOpenid   微信用户openid
     */
    public static APIResponse<UserBean> thirdLoginLogin(String openid, String headurl, String nikename, String thirdType,
                                                        String sex, String birthday, String wxOpenid) {
        // Posts the profile from the external account; nikename uses putParam here rather than the
        // URL-encoded form used in updateProperty. The reply then gets the same extended-profile
        // handling as a phone login.
        APIResponse<UserBean> responseBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.thirdLogin_login)
                        .putParam("openid", openid)
                        .putParam("headurl", headurl)
                        .putParam("nikename", nikename)
                        .putParam("thirdType", thirdType)
                        .putParam("sex", sex)
                        .putParam("birthday", birthday)
                        .putParam("wxOpenid", wxOpenid),
                new TypeToken<APIResponse<UserBean>>() {
                }.getType());
        handlerLoginForExtendInfo(responseBean);
        return responseBean;
    }

    /**
     * 第三方登录（未绑定)
     *
     * @param mobilePhone   手机号码
     * @param verifyCode   验证码
     */
    public static APIResponse<UserBean> thirdLoginBindLogin(String mobilePhone, String verifyCode) {
        // Logs in with phone and verification code for a third-party account that is not yet
        // bound, then runs the same extended-profile step as the other login paths.
        APIResponse<UserBean> responseBean = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.thirdLogin_bindLogin)
                        .putParam("mobilePhone", mobilePhone)
                        .putParam("verifyCode", verifyCode),
                new TypeToken<APIResponse<UserBean>>() {
                }.getType());
        handlerLoginForExtendInfo(responseBean);
        return responseBean;

    }

    /**
     * 第三方登录解除绑定
     *
     * @param thirdType 第三方登录的类型
     */
    public static APIResponse thirdLoginUnbind(String thirdType) {
        // thirdType selects which external login to unbind; only the status comes back.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.thirdLogin_unbind)
                        .putParam("thirdType", thirdType),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    /**
     * 第三方登录绑定
     *
     * @param openid    openid
     * @param headurl   头像地址
     * @param nikename  用户昵称
     * @param thirdType 第三方登录的类型
     * @param sex       用户性别
     * @param birthday  生日
     * @param wxOpenid  微信用户openid
     */
    public static APIResponse thirdLoginBind(String openid, String headurl, String nikename, String thirdType,
                                             String sex, String birthday, String wxOpenid) {
        // Sends the same seven values as thirdLoginLogin but returns only a status, without the
        // extended-profile request or any change to QHUser.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.thirdLogin_bind)
                        .putParam("openid", openid)
                        .putParam("headurl", headurl)
                        .putParam("nikename", nikename)
                        .putParam("thirdType", thirdType)
                        .putParam("sex", sex)
                        .putParam("birthday", birthday)
                        .putParam("wxOpenid", wxOpenid),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    /**
     * Takes no arguments; the result is read only as a status.
     */
    public static APIResponse thirdLoginCheckPhone() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.thirdLogin_checkPhone)
                ,new TypeToken<APIResponse>() {
                }.getType());
    }

    public static APIResponse checkPrivateCode(String courseId, String privateCode) {
        // Submits a course's private code and returns the reply unchanged; its status alone tells
        // the caller whether the code was accepted.
        APIResponse response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.checkPrivateCode)
                        .putParam("courseId", courseId)
                        .putParam("privateCode", privateCode),
                new TypeToken<APIResponse>() {
                }.getType());
        return response;
    }

    /**
     * 第三方登录校正(查询是否绑定所有第三方登录)
     */
    public static APIResponse<CheckBindAllBean> thirdLoginCheckBindAll() {
        // Takes no arguments, and the bind state of each third-party login comes back in a
        // CheckBindAllBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.thirdLogin_checkBindAll)
                ,new TypeToken<APIResponse<CheckBindAllBean>>() {
                }.getType());
    }


}
