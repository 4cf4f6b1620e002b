package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Tests alone give a ShareSDK platform a signed-in account; null takes it away. WeChat's account
 * also carries the id as openid and unionid, the names read for WeChat.
 */
public final class TestIdentity {

    public static void set(String platformName, String userId, String userName, String userIcon) {
        synchronized (ShareSDK.class) {
            if (userId == null) {
                ShareSDK.sIdentities.remove(platformName);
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
            ShareSDK.sIdentities.put(platformName, data);
        }
    }
}
