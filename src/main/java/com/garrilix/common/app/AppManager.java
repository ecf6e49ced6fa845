/*
 * Finishes every activity ActivityTracker lists, working on its snapshot, then the caller's own
 * activity in case it was not listed.
 */
package com.garrilix.common.app;

import android.app.Activity;

/** Leaves the app by finishing every open activity. */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void exitApp(Activity current) {
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            // Skips activities already finishing, so finish is asked once per activity.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (current != null && !current.isFinishing()) {
            current.finish();
        }
    }
}
