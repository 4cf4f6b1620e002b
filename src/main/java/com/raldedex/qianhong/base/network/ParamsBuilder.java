/*
 * Collects a request's address, form fields and headers, then turns the fields into a body string.
 * Fields live in an insertion-ordered map, so toParamsStr writes them in the order they were put,
 * and putting a key again replaces its value in place. JsonParamsBuilder keeps the same field map
 * but writes it as a JSON object.
 */
package com.raldedex.qianhong.base.network;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：地址、表单字段和请求头。表单体为 k=v&k=v，字段按加入顺序排列；
 * putParam 的值原样写入（String.valueOf），null 值不写入。
 */
public class ParamsBuilder {

    private String mUrl;
    /**
     * Protected so the JSON subclass serializes this same map.
     */
    protected final Map<String, Object> mParams = new LinkedHashMap<>();
    /**
     * Kept in a HashMap, so header order is not kept; unlike putParam, a null header value is
     * stored.
     */
    private final Map<String, Object> mHead = new HashMap<>();

    public ParamsBuilder() {
    }

    public ParamsBuilder(String url) {
        mUrl = url;
    }

    public ParamsBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public ParamsBuilder putParam(String key, Object value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * 值按 UTF-8 做 URL 编码后放入
     */
    public ParamsBuilder putUrlEncodeParam(String key, String value) {
        if (value != null) {
            mParams.put(key, urlEncode(value));
        }
        return this;
    }

    /**
     * 值转成 Gson 的 JSON 后按 UTF-8 做 URL 编码放入
     */
    public ParamsBuilder putJson(String key, Object value) {
        // Gson runs first, then URL encoding: a map holding a=1 becomes {"a":1} and is stored as
        // %7B%22a%22%3A1%7D.
        return putUrlEncodeParam(key, new Gson().toJson(value));
    }

    public ParamsBuilder putHead(String key, Object value) {
        mHead.put(key, value);
        return this;
    }

    public Map<String, Object> getHead() {
        return mHead;
    }

    /**
     * 请求体
     */
    public String toParamsStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended as stored; only putUrlEncodeParam and putJson values are
            // encoded, so putParam values must not contain & or =. Example: putParam a=1 then
            // putUrlEncodeParam b="x y" gives a=1&b=x+y.
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only satisfies
            // the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 请求体为参数组成的 JSON 对象，Content-Type 由调用者通过 putHead 指定
     */
    public static class JsonParamsBuilder extends ParamsBuilder {

        @Override
        public String toParamsStr() {
            return new Gson().toJson(mParams);
        }
    }
}
