/*
 * Trims trailing zeros and then a dangling point from a price string with a point after index 0,
 * e.g. "100.00" becomes "100".
 */
package com.raldedex.qianhong.utils;

public class PriceUtils {

    /**
     * 除去金额中无用的0，eg:100.1200->100.12
     *
     * @param price
     * @return
     */
    public static String subZeroAndDot(String price) {
        if (price.indexOf(".") > 0) {
            price = price.replaceAll("0+?$", "");//去掉多余的0
            price = price.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return price;
    }
}
