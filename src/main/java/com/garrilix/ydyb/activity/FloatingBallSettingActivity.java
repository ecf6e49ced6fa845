package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;

import unnamed.SpUtils;

/** Turns the floating net-speed ball on or off (KEY_FLOAT_BALL_OPEN). */
public class FloatingBallSettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        CompoundButton ball = findViewById(R.id.floatBallSwitch);
        ball.setChecked(SpUtils.getBoolean("KEY_FLOAT_BALL_OPEN", false));
        ball.setOnCheckedChangeListener((button, checked) -> SpUtils.putBoolean("KEY_FLOAT_BALL_OPEN", checked));
    }
}
