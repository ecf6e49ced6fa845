/*
 * Keeps one shared list of activities in add order; each stays listed until remove is called with
 * it, and every access locks on the single instance.
 */
package com.garrilix.common.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open activities, oldest first. */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized List<Activity> getActivities() {
        // A copy, so callers can iterate it while the live list changes.
        return new ArrayList<>(activities);
    }
}
