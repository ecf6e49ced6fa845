/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib): init(context) readies the
 * step store (a new day starts from 0) before the service is started.
 */
package com.today.step.lib;

import android.content.Context;

public class TodayStepManager {

    public static void init(Context context) {
        new StepStore(context).rollOver();
    }
}
