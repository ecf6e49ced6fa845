/*
 * Stand-in for the app's ad layer (ad SDK mediation), which is not rebuilt here: init only records
 * that it ran, so the app's start goes on as with the real SDK.
 */
package com.garrilix.ad.msdk;

import android.content.Context;
import android.util.Log;

public class AdSdkInitializer {

    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
        Log.i("AdSdkInitializer", "ad layer stand-in initialised, debug=" + debug);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
