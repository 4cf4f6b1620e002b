package com.raldedex.qianhong.utils;

import java.util.Locale;

public class PointUtils {

    /**
     * 保留两位小数，eg:81.555->"81.56"
     *
     * @param value
     * @return
     */
    public static String two(double value) {
        // Locale.US keeps the dot as the separator, since the text is also sent to the server.
        return String.format(Locale.US, "%.2f", value);
    }
}
