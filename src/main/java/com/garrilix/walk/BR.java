/*
 * Fixed ids for binding variables, as taken by setVariable and notifyPropertyChanged; _all stands
 * for every property at once.
 */
package com.garrilix.walk;

/** The ids of the walk layouts' binding variables (no data-binding compiler runs here). */
public class BR {
    public static final int _all = 0;
    public static final int clickProxy = 1;
    public static final int withdrawData = 2;
    public static final int unlockInfo = 3;
    public static final int doubleRedPacketData = 4;
    public static final int countValue = 5;
    public static final int click = 6;
    public static final int viewModel = 7;
    public static final int proxyClick = 8;
}
