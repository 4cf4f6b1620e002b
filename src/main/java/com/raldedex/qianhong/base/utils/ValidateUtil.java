/*
 * Emptiness checks over any object; isEmptyOr applies isEmpty to each string in a varargs list.
 */
package com.raldedex.qianhong.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具：null、空字符串、空集合、空 Map 都算空；其它非 null 对象都不算空。
 * 字符串不做 trim，只有空格的字符串不算空。
 */
public class ValidateUtil {

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }
        // Arrays and numbers reach here, so an empty array or zero is not counted as empty.
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * 任意一个为空即返回 true
     */
    public static boolean isEmptyOr(String... values) {
        // Stops at the first empty value; with no arguments the loop never runs and false is
        // returned.
        for (String value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }
}
