/*
 * Builds a new toast on AppState.appContext each time, so no activity is needed. Call it on a
 * thread with a Looper, which Toast.makeText requires.
 */
package com.garrilix.common.utils;

import android.widget.Toast;

import com.garrilix.common.app.AppState;

/** Short and long toasts on the app context. */
public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(AppState.appContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(AppState.appContext, text, Toast.LENGTH_LONG).show();
    }
}
