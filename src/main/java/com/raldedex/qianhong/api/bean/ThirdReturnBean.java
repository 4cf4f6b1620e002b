/*
 * Holds a third-party login result: ids, profile fields, tokens and expiry; expiresIn is an int
 * while expiresTime is a long.
 */
package com.raldedex.qianhong.api.bean;

public class ThirdReturnBean {
    public String openid;
    public String nickname;
    public String gender;
    public String token;
    public String userID;//微博验证成功后会返回userID
    public String unionid;
    public String country;
    public String province;
    public String refresh_token;
    public String city;
    public int expiresIn;
    public String icon;
    public long expiresTime;
}
