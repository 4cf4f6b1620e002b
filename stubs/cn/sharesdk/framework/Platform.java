// Stand-in for ShareSDK's Platform (share and sign-in service, not rebuilt here). No platform
// client or sign-in service exists here: showUser answers onError, unless a test has given the
// platform an identity through ShareSDK.sIdentities.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {

    /** The action code passed to the listener for showUser. */
    private static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private PlatformActionListener mListener;
    private boolean mSsoDisabled;

    Platform(String name) {
        mName = name;
    }

    /** Whether the platform's client app is there: only when a test gave this platform an identity. */
    public boolean isClientValid() {
        return ShareSDK.identityOf(mName) != null;
    }

    public boolean isAuthValid() {
        return ShareSDK.identityOf(mName) != null;
    }

    public PlatformDb getDb() {
        return new PlatformDb(ShareSDK.identityOf(mName));
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disabled) {
        mSsoDisabled = disabled;
    }

    /** Asks for the user's profile; the answer reaches the listener on the main thread. */
    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        final Map<String, String> identity = ShareSDK.identityOf(mName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (identity == null) {
                listener.onError(this, ACTION_USER_INFOR,
                        new IllegalStateException(mName + ": no sign-in service here"));
            } else {
                listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(identity));
            }
        });
    }
}
