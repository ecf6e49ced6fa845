/*
 * Trims, then parses: " 42 " gives 42, while null, "12a" or an overflowing number give 0.
 */
package com.garrilix.walk.utils;

public class StepUtil {

    /** The number in text, or 0 when there is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
