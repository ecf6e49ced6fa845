/*
 * One timestamp in the process is shared by every caller, so an accepted tap anywhere blocks taps
 * everywhere for the next 500 ms.
 */
package com.garrilix.common.utils;

import android.os.SystemClock;

/** Debounces taps: a tap within MIN_INTERVAL ms of the last accepted one is refused. */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at -MIN_INTERVAL lets the first check pass even when elapsedRealtime is near zero.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    /** True when the tap may go on. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // For example, after a tap accepted at 1000, a tap at 1400 gives 400 and is refused
        // without moving the mark, and a tap at 1500 passes.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Lets the next tap go on, however soon it comes. */
    public static synchronized void reset() {
        lastClickTime = -MIN_INTERVAL;
    }
}
