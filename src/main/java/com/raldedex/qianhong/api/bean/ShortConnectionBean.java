/*
 * Holds a short link reply: code, short and long URL, and an error message.
 */
package com.raldedex.qianhong.api.bean;

public class ShortConnectionBean {
    public String Code;
    public String ShortUrl;
    public String ErrMsg;
    public String LongUrl;

}
