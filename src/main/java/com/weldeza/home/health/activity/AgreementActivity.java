/*
 * Shows the agreement layout with two buttons. Agree sets the privacy flag, calls initSdk on the
 * application, starts homeScreen's activity and finishes; disagree only finishes.
 */
package com.weldeza.home.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilix.common.app.AppKT;
import com.garrilix.common.app.AppState;
import com.weldeza.home.R;

/**
 * The user agreement and privacy policy, shown until the user agrees. Agreeing records it, starts
 * the SDKs and opens the home (HomeSplashActivity.homeScreen); declining leaves the app.
 */
public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.agreeTv).setOnClickListener(v -> {
            // Set before initSdk and the home start, so both run with privacy already agreed.
            AppState.INSTANCE.setPrivacyAgreed(true);
            ((AppKT) getApplication()).initSdk();
            // homeScreen reads whatever config AppConfigStore holds at this moment, which may be
            // null.
            startActivity(new Intent(this, HomeSplashActivity.homeScreen()));
            finish();
        });
        findViewById(R.id.disagreeTv).setOnClickListener(v -> finish());
    }
}
