/*
 * Holds access token data; only expires_in is numeric, and every other field is a string.
 */
package com.raldedex.qianhong.api.bean;

public class BaiduAccessTokenBean {
    public int expires_in;
    public String session_key;
    public String access_token;
    public String scope;
    public String session_secret;
    public String refresh_token;
}
