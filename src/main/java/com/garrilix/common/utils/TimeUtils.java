/*
 * Wall-clock milliseconds, so a change to the device clock shifts the value, unlike
 * elapsedRealtime.
 */
package com.garrilix.common.utils;

/** Time in ms for measuring how long something took. */
public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
