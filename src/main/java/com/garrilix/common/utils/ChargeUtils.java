/*
 * Reads the battery state afresh on every call from the sticky battery broadcast and keeps nothing
 * between calls.
 */
package com.garrilix.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Whether the device is charging, from the system's battery state. */
public class ChargeUtils {

    public static boolean isCharging(Context context) {
        // A null receiver registers nothing and only returns the last sticky battery intent, or
        // null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 stands for unknown, so a missing intent or extra reads as not charging; a full
        // battery counts as charging.
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
