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
     * @param param1     标题
     * @param param2     文本
     * @param param3     图片网址 imageUrl
     * @param param4     跳转路径 URL
     * @param isShowMore 为true时隐藏QQ和微博分享平台
     */
    public void useDefaultGUI(String param1, String param2, String param3, String param4, boolean isShowMore, PlatformActionListener listener) {
        OnekeyShare oks = new OnekeyShare();

        // 隐藏不需要的其他平台
        if (isShowMore) {
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(SinaWeibo.NAME);
        }

        // 分享标题
        oks.setTitle(param1);
        // 标题链接
        oks.setTitleUrl(param4);
        // 分享图片
        oks.setImageUrl(param3);
        // 分享链接
        oks.setUrl(param4);
        // 网站地址
        oks.setSiteUrl(param4);
        // 分享文本
        oks.setText(param2);
        // 执行回调监听
        oks.setCallback(listener);
        // 显示ShareSDK提供的默认宫格分享框
        oks.show(mContext);
    }

    /**
     * 功能: 封装好的ShareSDK工具类
     *
     * @param param1 标题
     * @param param2 文本
     * @param param3 图片网址 imageUrl
     * @param param4 跳转路径 URL
     */
    public void useDefaultGUI(String param1, String param2, String param3, String param4, PlatformActionListener listener) {
        // Passes false, so QQ and Sina Weibo stay visible in this overload.
        useDefaultGUI(param1, param2, param3, param4, false, listener);
    }


}
