/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib), which the app calls under
 * obfuscated names: ඎ(context) readies the step store (a new day starts from 0) before the
 * service is started.
 */
package com.today.step.lib;

import android.content.Context;

public class u17db {

    public static void ඎ(Context context) {
        new StepStore(context).rollOver();
    }
}
