/*
 * Shows short toasts from any thread through one Application Context saved at startup.
 */
package com.raldedex.qianhong.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。init 由 Application 调用一次，保存 Application Context；可在任意线程调用，
 * 提示总在主线程显示。null 或空的消息不显示。
 */
public class ToastUtil {

    private static Context sContext;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread that Toast needs.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void toastShort(final String msg) {
        if (ValidateUtil.isEmpty(msg)) {
            return;
        }
        // On the main thread the toast is shown at once rather than posted, keeping it in order
        // with the caller's other UI work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
