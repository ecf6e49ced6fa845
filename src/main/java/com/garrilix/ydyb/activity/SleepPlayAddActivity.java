/*
 * Hosts a single SleepPlayAddFragment on a screen that stays on. onCreate sets the layout, places
 * the fragment in R.id.content and records a "count_into_dimension" event. Back presses finish the
 * activity only when the fragment's isSwipeBackEnabled returns true. onDestroy sets fade
 * animations.
 */
package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.SleepPlayAddFragment;

import unnamed.EventTracker;

/**
 * @Description 睡眠玩法详情（修改，添加）
 */
public class SleepPlayAddActivity extends BaseFragmentActivity {
    private SleepPlayAddFragment fragment;

    /**
     * 初始化 fragment
     */
    private void initFragment() {
        // Keeps the existing instance if there is one, so it is created only once.
        if (null == fragment) {
            fragment = new SleepPlayAddFragment();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // The fragment is set in onCreate, so it is non-null here; super is not called, so a back
        // press that does not finish does nothing.
        if (fragment.isSwipeBackEnabled()) finish();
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
