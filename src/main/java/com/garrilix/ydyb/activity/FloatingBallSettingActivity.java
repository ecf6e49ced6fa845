/*
 * Shows KEY_FLOAT_BALL_OPEN in a switch and, on each change, stores the new value, then starts or
 * stops PollingService. With usage access granted, turning on starts the service straight away.
 * Without it, a dialog offers the usage-access settings and starts the service from its callback.
 */
package com.garrilix.ydyb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.walk.utils.UsageAccessHelper;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.RequestFlowPermissionDialogFragment;
import com.garrilix.ydyb.service.PollingService;

import unnamed.FloatWindowManager;
import unnamed.SpUtils;

/**
 * Turns the floating net-speed ball on or off (KEY_FLOAT_BALL_OPEN): on starts PollingService,
 * which shows the ball, off stops it and takes the ball away. Without usage access the ball can't
 * show, so the dialog that leads to its setting comes first.
 */
public class FloatingBallSettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        CompoundButton ball = findViewById(R.id.floatBallSwitch);
        // The stored state is applied before the listener is set, so opening the screen doesn't
        // start or stop anything.
        ball.setChecked(SpUtils.getBoolean("KEY_FLOAT_BALL_OPEN", false));
        ball.setOnCheckedChangeListener((button, checked) -> {
            // Saved before acting, so the switch stays on even while usage access is still
            // missing.
            SpUtils.putBoolean("KEY_FLOAT_BALL_OPEN", checked);
            if (checked) turnOn();
            else turnOff();
        });
    }

    private void turnOn() {
        Intent service = new Intent(this, PollingService.class);
        if (UsageAccessHelper.hasUsageAccess(this)) {
            startService(service);
            return;
        }
        RequestFlowPermissionDialogFragment dialog = new RequestFlowPermissionDialogFragment();
        // Confirming only opens the system usage-access screen; it doesn't start the service
        // itself.
        dialog.setConfirmListener(v -> startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)));
        dialog.setDialogCallback(() -> startService(service));
        dialog.show(getSupportFragmentManager(), "RequestFlowPermission");
    }

    private void turnOff() {
        stopService(new Intent(this, PollingService.class));
        FloatWindowManager.getInstance().removeWindows(this);
    }
}
