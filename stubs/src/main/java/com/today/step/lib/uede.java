/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib), which the app calls under
 * obfuscated names: ၓ(pattern) is the date of now in that pattern.
 */
package com.today.step.lib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class uede {

    public static String ၓ(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
