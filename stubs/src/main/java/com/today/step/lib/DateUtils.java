/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib): getCurrentDate(pattern) is
 * the date of now in that pattern.
 */
package com.today.step.lib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
