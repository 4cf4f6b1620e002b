// Stand-in for ShareSDK's entry class (share and sign-in service, not rebuilt here).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static final Map<String, Map<String, String>> sIdentities = new HashMap<>();

    private ShareSDK() {
    }

    /** A platform for QQ, SinaWeibo or Wechat; null for any other name. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name) || SinaWeibo.NAME.equals(name) || Wechat.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }

    /**
     * For tests only: gives a platform a signed-in account (its client then counts as installed,
     * isAuthValid is true and showUser completes with this account). A null userId removes it.
     * The account is exported as userID, nickname and icon; WeChat's also carries the id as
     * openid and unionid, the names read for WeChat.
     */
    public static synchronized void setTestIdentity(String platformName, String userId,
                                                    String userName, String userIcon) {
        if (userId == null) {
            sIdentities.remove(platformName);
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userID", userId);
        data.put("nickname", userName);
        data.put("icon", userIcon);
        if (Wechat.NAME.equals(platformName)) {
            data.put("openid", userId);
            data.put("unionid", userId);
        }
        sIdentities.put(platformName, data);
    }

    static synchronized Map<String, String> identityOf(String platformName) {
        Map<String, String> data = sIdentities.get(platformName);
        return data == null ? null : new LinkedHashMap<>(data);
    }
}
