/*
 * Formats doubles with exactly two decimals; DecimalFormat rounds half-even, so 0.125 gives
 * "0.12".
 */
package com.garrilix.common.utils;

import java.text.DecimalFormat;

public class NumberUtil {

    /** The number with two decimals, e.g. 4.2 as "4.20". */
    public static String format(double number) {
        return new DecimalFormat("0.00").format(number);
    }
}
