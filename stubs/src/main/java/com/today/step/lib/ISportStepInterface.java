/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib): the step service's
 * interface, as the step pages and the walk home bind it.
 */
package com.today.step.lib;

import android.os.IBinder;
import android.os.RemoteException;

public interface ISportStepInterface {

    /** Today's steps. */
    int getCurrentTimeSportStep() throws RemoteException;

    /** Every recorded day as a JSON list of TodayStepData, newest first. */
    String getTodaySportStepArray() throws RemoteException;

    abstract class Stub {
        public static ISportStepInterface asInterface(IBinder binder) {
            // A binder from another process gives null here; an AIDL stub would wrap it in a proxy
            // that makes the calls across processes.
            return binder instanceof ISportStepInterface ? (ISportStepInterface) binder : null;
        }
    }
}
