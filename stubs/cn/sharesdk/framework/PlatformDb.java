// Stand-in for ShareSDK's PlatformDb (share and sign-in service, not rebuilt here): the stored
// account data of one platform.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> mData = new LinkedHashMap<>();

    PlatformDb(Map<String, String> data) {
        if (data != null) {
            mData.putAll(data);
        }
    }

    /** The account data as a JSON object text ("{}" when nobody is signed in). */
    public String exportData() {
        return new JSONObject(mData).toString();
    }

    public String getUserId() {
        return mData.get("userID");
    }
}
