package com.weldeza.home.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilix.common.app.ActivityTracker;
import com.garrilix.common.app.AppState;
import com.garrilix.common.bean.AppConfigBean;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.ydyb.activity.MainActivity;
import com.weldeza.home.R;

import java.util.HashMap;

import unnamed.AppConfigStore;

/**
 * The launcher. It loads the app config from the server, then moves on: to the agreement until
 * privacy has been agreed, else to the main screen. Started again over the running app (after a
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
                        AppConfigStore.appConfig = result;
                        moveOn();
                    }

                    @Override
                    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {
                        moveOn();
                    }
                });
    }

    private void moveOn() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (ActivityTracker.getInstance().getActivities().size() <= 1) {
            Class<?> next = AppState.INSTANCE.isPrivacyAgreed() ? MainActivity.class : AgreementActivity.class;
            startActivity(new Intent(this, next));
        }
        finish();
    }
}
