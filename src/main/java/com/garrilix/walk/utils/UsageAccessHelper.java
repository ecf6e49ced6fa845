/*
 * Asks AppOpsManager about the usage-stats op for this uid and package, without throwing.
 */
package com.garrilix.walk.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/** Whether the user has given the app usage access (Settings, usage access), which traffic stats need. */
public class UsageAccessHelper {

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as access; MODE_DEFAULT, where the user has made no choice,
        // reads as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }
}
