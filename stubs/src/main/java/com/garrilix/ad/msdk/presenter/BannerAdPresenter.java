/*
 * Stand-in for the app's ad layer (banner ads), which is not rebuilt here: a loaded banner "shows"
 * as a plain labelled strip in the container it is given.
 */
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerAdPresenter {

    private String adId;

    private BannerAdPresenter() {
    }

    public static BannerAdPresenter getInstance(Activity activity) {
        return new BannerAdPresenter();
    }

    public void load(boolean refresh, String adId, String extra) {
        this.adId = adId;
    }

    public void show(Activity activity, FrameLayout container) {
        TextView banner = new TextView(activity);
        banner.setText("广告 " + (adId == null ? "" : adId));
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (60 * activity.getResources().getDisplayMetrics().density)));
    }
}
