/*
 * Reads the manifest's application label through the PackageManager and returns it as a String.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;

public class AppUtils {

    /**
     * 获取应用名称（清单中application的label）
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
