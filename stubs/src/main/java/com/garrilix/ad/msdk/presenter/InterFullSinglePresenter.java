/*
 * Stand-in for the app's ad layer (full-screen interstitials), which is not rebuilt here: an ad
 * "shows" at once and reports shown, finished and closed to its listener.
 */
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

public class InterFullSinglePresenter {

    /** The callbacks of one interstitial. */
    public interface Listener {
        void onAdShow();

        void onAdFinish();

        void onAdClose();
    }

    public static InterFullSinglePresenter get(Activity activity) {
        return new InterFullSinglePresenter();
    }

    public void show(int position, Listener listener, Activity activity) {
        listener.onAdShow();
        listener.onAdFinish();
        listener.onAdClose();
    }
}
