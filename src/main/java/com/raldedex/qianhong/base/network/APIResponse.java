/*
 * Holds a decoded JSON reply; Gson fills the public fields by name, and code separates success
 * from failure.
 */
package com.raldedex.qianhong.base.network;

/**
 * API请求返回的数据模型
 */
public class APIResponse<T> {

    public String msg;//交互异常信息
    public int code;//标记：0成功，1调用失败，2001未付费
    public T result;//返回的数据，普通的
    public T data;//返回的数据
    public String ShortUrl;
    public T videos;//视频列表
    public String access_token;//access_token

    public static final int STATE_SUCCESS = 0;
    public static final int NOPAY = 2001;
    public static final int FAIL = 1;

    /**
     * True only for code 0, so both 1 and 2001 return false.
     */
    public boolean isSuccess() {
        return code == STATE_SUCCESS;
    }

}
