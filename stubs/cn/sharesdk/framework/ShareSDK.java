// Stand-in for ShareSDK's entry class (share and sign-in service, not rebuilt here).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /**
     * Signed-in accounts by platform name; empty here (no sign-in service). Only code among the
     * tests, in this package, puts one: its client then counts as installed, isAuthValid is true
     * and showUser completes with it.
     */
    static final Map<String, Map<String, String>> sIdentities = new HashMap<>();

    private ShareSDK() {
    }

    /** A platform for QQ, SinaWeibo or Wechat; null for any other name. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name) || SinaWeibo.NAME.equals(name) || Wechat.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }

    static synchronized Map<String, String> identityOf(String platformName) {
        Map<String, String> data = sIdentities.get(platformName);
        return data == null ? null : new LinkedHashMap<>(data);
    }
}
