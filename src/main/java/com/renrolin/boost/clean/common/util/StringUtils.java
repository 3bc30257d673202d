/*
 * Treats null, the empty string and the literal text "null" as empty; a string of spaces is not
 * empty.
 */
package com.renrolin.boost.clean.common.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }
}
