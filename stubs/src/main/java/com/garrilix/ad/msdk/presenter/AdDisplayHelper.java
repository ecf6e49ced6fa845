/*
 * Stand-in for the app's ad layer (interstitial ads), which is not rebuilt here: an ad "shows" at
 * once, is counted, and reports shown and closed to its listener so the app's flow goes on.
 */
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.util.Log;

public class AdDisplayHelper {

    /** The callbacks of one shown ad. */
    public interface Listener {
        void onAdShow();

        void onAdClose();
    }

    private static int shownCount;

    private Listener listener;

    public AdDisplayHelper(Activity activity) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, int position) {
        shownCount++;
        Log.i("AdDisplayHelper", "ad shown at position " + position + " on " + activity);
        if (listener != null) {
            listener.onAdShow();
            listener.onAdClose();
        }
    }

    /** How many ads have been shown in this process. */
    public static int getShownCount() {
        return shownCount;
    }
}
