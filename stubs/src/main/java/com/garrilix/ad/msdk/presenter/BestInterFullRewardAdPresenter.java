/*
 * Stand-in for the app's ad layer (reward videos), which is not rebuilt here: a video "plays" at
 * once and reports shown, rewarded and closed to its listener, so the app's flow goes on.
 */
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BestInterFullRewardAdPresenter {

    /** The callbacks of one reward video. */
    public interface Listener {
        void onAdShow();

        void onReward();

        void onAdClose();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int shownCount;

    public static BestInterFullRewardAdPresenter getInstance(Activity activity) {
        return new BestInterFullRewardAdPresenter();
    }

    /** Readies the next video; a stand-in video is always ready. */
    public void loadAd() {
    }

    public void showAd(Activity activity, Object params, Listener listener) {
        shownCount++;
        MAIN.post(() -> {
            listener.onAdShow();
            listener.onReward();
            listener.onAdClose();
        });
    }

    /** How many reward videos have played in this process. */
    public static int getShownCount() {
        return shownCount;
    }
}
