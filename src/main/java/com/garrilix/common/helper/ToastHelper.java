/*
 * Shows toasts through AppState's appContext rather than an Activity's, so any code can call it
 * without holding a screen.
 */
package com.garrilix.common.helper;

import android.widget.Toast;

import com.garrilix.common.app.AppState;

public class ToastHelper {

    public static void showToast(String text) {
        // The one-argument form always gives a short toast.
        showToast(text, true);
    }

    /** A short toast, or a long one when isShort is false. */
    public static void showToast(String text, boolean isShort) {
        Toast.makeText(AppState.appContext, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
