/*
 * Per-day records are date strings in SpUtils, kept under a key derived from a code. A record
 * counts for today only when its stored string equals getTodayDate exactly, so a date stored in
 * any other format never matches.
 */
package com.garrilix.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.SpUtils;
import unnamed.TimeFormatUtil;

/** Helpers of the tool screens: which app this is, and per-day records kept under a code. */
public class ToolUtils {

    /** This build is the tool app: MainActivity is its home. */
    public static boolean isToolApp() {
        return true;
    }

    /** True when the date stored for code is today's. */
    public static boolean isRecordedToday(int code) {
        return getTodayDate().equals(SpUtils.getString(keyOf(code), ""));
    }

    public static String getTodayDate() {
        // Locale.CHINA fixes the locale of the formatting, so the text does not follow the device
        // language.
        return new SimpleDateFormat(TimeFormatUtil.DATE_PATTERN, Locale.CHINA).format(new Date());
    }

    /** The key that holds the date of the record with that code. */
    private static String keyOf(int code) {
        // Codes 34 and 64 map to fixed keys; any other code builds its key from the code itself,
        // so 7 gives "KEY_TOOL_DAY_7".
        switch (code) {
            case 34:
                return "KEY_TOOL_SIGN_IN_COUNT";
            case 64:
                return "KEY_TOOL_DW";
            default:
                return "KEY_TOOL_DAY_" + code;
        }
    }
}
