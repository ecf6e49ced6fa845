/*
 * Requests app/config once on create and calls moveOn whether the request succeeds or fails;
 * success stores the result, possibly null, in AppConfigStore for homeScreen. moveOn starts the
 * agreement or the home only when this is the sole tracked activity, and then always finishes.
 */
package com.weldeza.home.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilix.common.app.ActivityTracker;
import com.garrilix.common.app.AppState;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.jxjb.ui.activity.LoginActivity;
import com.garrilix.walk.home.activity.HomeActivity;
import com.garrilix.ydyb.activity.MainActivity;
import com.weldeza.home.R;

import java.util.HashMap;

import unnamed.AppConfigStore;
import unnamed.SpUtils;

/**
 * The launcher. It loads the app config from the server, then moves on: to the agreement until
 * privacy has been agreed, else to the home (homeScreen). Started again over the running app (after a
 * long absence), it only goes back to where the user was.
 */
public class HomeSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_splash);
        new HttpHelper().post("app/config", new HashMap<>(), AppConfigBean.class, 0,
                new HttpHelper.NetCallback<AppConfigBean>() {
                    @Override
                    public void onNetResult(AppConfigBean result, int requestCode, String msg) {
                        // Stored even when null; homeScreen treats null as the reward side being
                        // off.
                        AppConfigStore.appConfig = result;
                        moveOn();
                    }

                    @Override
                    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {
                        moveOn();
                    }
                });
    }

    /**
     * The home: with the reward side on (app config), the walk home, through the login page the
     * first time; else the tool home.
     */
    static Class<?> homeScreen() {
        AppConfigBean config = AppConfigStore.appConfig;
        // No config, as after a network error, or the switch being off leads to MainActivity.
        if (config == null || !config.isReward_switch()) return MainActivity.class;
        // KEY_SHOW_LOGIN_PAGE false, the default, routes through LoginActivity first.
        return SpUtils.getBoolean("KEY_SHOW_LOGIN_PAGE", false) ? HomeActivity.class : LoginActivity.class;
    }

    private void moveOn() {
        // The request may finish after the user has left this screen, so nothing is started then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // More than one tracked activity means the app was already running, so finishing alone
        // returns to the screen below.
        if (ActivityTracker.getInstance().getActivities().size() <= 1) {
            Class<?> next = AppState.INSTANCE.isPrivacyAgreed() ? homeScreen() : AgreementActivity.class;
            startActivity(new Intent(this, next));
        }
        finish();
    }
}
