/*
 * Hosts a single TemperaturePlayAddFragment on a screen that stays on. onCreate sets the layout,
 * places the fragment in R.id.content and records a "count_into_dimension" event. Back presses
 * finish only when the fragment's isBackEnabled returns true, and onDestroy sets fade animations.
 */
package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.TemperaturePlayAddFragment;

import unnamed.EventTracker;

/**
 * @Description 体温玩法 添加
 */
public class TemperaturePlayAddActivity extends BaseFragmentActivity {

    private TemperaturePlayAddFragment fragment;

    /**
     * 初始化
     */
    private void initFragment() {
        // Reuses an existing instance, so initFragment creates the fragment only once.
        if (null == fragment) {
            fragment = new TemperaturePlayAddFragment();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Set in onCreate, so non-null here; without calling super, a back press that does not
        // finish is ignored.
        if (fragment.isBackEnabled()) finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置常亮
        setContentView(R.layout.activity_cashred_fragment);
        initFragment();
        EventTracker.getInstance().onEvent(this, "count_into_dimension");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
