package com.raldedex.qianhong.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/**
 * 功能描述: 分享帮助类
 */
public class ShareUtils {

    private Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    /**
     * 调用分享界面，发送图片
     */
    public void shareToWechat(Bitmap bitmap, PlatformActionListener listener) {
        // 构建分享Content
        OnekeyShare oks = new OnekeyShare();
        // 隐藏不需要的其他平台
        oks.addHiddenPlatform(QQ.NAME);
        // Only QQ and Sina Weibo are hidden here, so every other platform configured for the share
        // panel stays available.
        oks.addHiddenPlatform(SinaWeibo.NAME);
        // 设置要分享的图片
        oks.setImageData(bitmap);
        // 执行回调监听
        oks.setCallback(listener);
        // 启动分享
        oks.show(mContext);
    }

    /**
     * 功能: 封装好的ShareSDK工具类
     *
     * @param title          标题
     * @param text           文本
     * @param imageUrl       图片网址 imageUrl
     * @param url            跳转路径 URL
     * @param hideQQAndWeibo 为true时隐藏QQ和微博分享平台
     */
    public void useDefaultGUI(String title, String text, String imageUrl, String url, boolean hideQQAndWeibo, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();

        // 隐藏不需要的其他平台
        if (hideQQAndWeibo) {
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(SinaWeibo.NAME);
        }

        // 分享标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(url);
        // 分享图片
        oks.setImageUrl(imageUrl);
        // 分享链接
        oks.setUrl(url);
        // 网站地址
        oks.setSiteUrl(url);
        // 分享文本
        oks.setText(text);
        // 执行回调监听
        oks.setCallback(listener);
        // 显示ShareSDK提供的默认宫格分享框
        oks.show(mContext);
    }

    /**
     * 功能: 封装好的ShareSDK工具类
     *
     * @param title    标题
     * @param text     文本
     * @param imageUrl 图片网址 imageUrl
     * @param url      跳转路径 URL
     */
    public void useDefaultGUI(String title, String text, String imageUrl, String url, PlatformActionListener listener) {
        // Passes false, so QQ and Sina Weibo stay visible in this overload.
        useDefaultGUI(title, text, imageUrl, url, false, listener);
    }


}
