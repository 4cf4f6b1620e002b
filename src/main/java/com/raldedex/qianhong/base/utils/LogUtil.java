/*
 * Wraps android.util.Log, printing under a fixed tag only when the build flag is on; dClass
 * instead tags the line with the calling class's simple name.
 */
package com.raldedex.qianhong.base.utils;

import android.util.Log;

import com.raldedex.qianhong.base.BuildConfig;

/**
 * 日志，只在 BuildConfig.LOG_DEBUG 为 true 时输出
 */
public class LogUtil {

    private static final String TAG = "QianHong";

    public static void i(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // String.valueOf turns a null message into the text null rather than handing null to
            // Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * 以调用者的类名作为 tag 输出 debug 日志
     */
    public static void dClass(String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // [0] is dClass itself, [1] its caller
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            String className = caller.getClassName();
            // Example: a caller in com.a.b.Foo logs under tag Foo; an anonymous class inside it
            // logs under Foo$1.
            Log.d(className.substring(className.lastIndexOf('.') + 1), String.valueOf(msg));
        }
    }
}
