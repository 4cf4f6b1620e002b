/*
 * Holds one binding flag for each of qq, weibo and weixin.
 */
package com.raldedex.qianhong.api.bean;

public class CheckBindAllBean {
    public boolean qq;
    public boolean weibo;
    public boolean weixin;
}
