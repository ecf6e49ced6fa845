/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib), which the app calls under
 * obfuscated names: the step service's interface in the form ToolStepCountFragment and the walk
 * home bind it. ඎ() is today's steps, ໞ() every recorded day as JSON, as in ISportStepInterface.
 */
package com.today.step.lib;

import android.os.IBinder;
import android.os.RemoteException;

public interface u1053 {

    int ඎ() throws RemoteException;

    String ໞ() throws RemoteException;

    abstract class Stub {
        public static u1053 asInterface(IBinder binder) {
            return binder instanceof u1053 ? (u1053) binder : null;
        }
    }

    abstract class ud8e {
        public static u1053 ᠫ(IBinder binder) {
            return Stub.asInterface(binder);
        }
    }
}
