/*
 * Measures the device's traffic of one network type over a time window through
 * NetworkStatsManager. The static helpers give the usual window starts, today's midnight and the
 * first of the month, in the device's local time zone. Each query adds received and sent bytes,
 * and a failed query returns 0, so a result of 0 may mean either no traffic or no stats.
 */
package com.garrilix.common.helper;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Calendar;

/** The device's traffic between two times, mobile and Wi-Fi, from the system's network stats. */
public class TrafficHelper {

    private final NetworkStatsManager networkStatsManager;

    public TrafficHelper(NetworkStatsManager networkStatsManager) {
        this.networkStatsManager = networkStatsManager;
    }

    /** Today at 00:00. */
    public static long getDayStartTime() {
        // Calendar.getInstance uses the default time zone, so midnight is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The first of this month at 00:00. */
    public static long getMonthStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Starting from today's midnight means only the day needs setting, since hours through
        // milliseconds are already zero. Example: on the 17th at 15:30 this gives the 1st at
        // 00:00.
        calendar.setTimeInMillis(getDayStartTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public long getMobileTraffic(Context context, long start, long end) {
        return bytes(ConnectivityManager.TYPE_MOBILE, start, end);
    }

    /**
     * The window is passed straight through, so callers usually pair a start helper with the
     * current time as end.
     */
    public long getWifiTraffic(long start, long end) {
        return bytes(ConnectivityManager.TYPE_WIFI, start, end);
    }

    /** Bytes received and sent; 0 where the system gives no stats (no usage access, no service). */
    private long bytes(int networkType, long start, long end) {
        try {
            NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType, null, start, end);
            // Received and sent are summed, so the figure counts traffic in both directions
            // together.
            return bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            // Any exception, such as a SecurityException without usage access, becomes 0 here
            // instead of reaching the caller.
            return 0;
        }
    }
}
