/*
 * Supplies one fixed separator, a single space, for the notice text of rows.
 */
package com.garrilix.common.utils;

public class TextSuffixUtils {

    /** Goes after a row's notice, before its dot. */
    public static String getNoticeSuffix() {
        return " ";
    }
}
