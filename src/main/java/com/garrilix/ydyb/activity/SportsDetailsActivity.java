/*
 * Shows a SportsDetailsFragment chosen by the launching Intent's action, on a screen that stays
 * on. onCreate sets the layout, lets initFromIntent read the action, and records a
 * "count_into_dimension" event. showFragment wraps the action in a "fragmentType" argument and
 * replaces whatever is in R.id.content. Back always finishes, and onDestroy sets fade animations.
 */
package com.garrilix.ydyb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.SportsDetailsFragment;

import unnamed.EventTracker;

/**
 * @Description 运动玩法详情
 */
public class SportsDetailsActivity extends BaseFragmentActivity {

    private void initFromIntent() {
        Intent intent = getIntent();
        // With no Intent, no fragment is placed and the content area stays empty.
        if (intent != null) {
            // 通过 action 指定要展示的页面类型
            String fragmentType = intent.getAction();
            showFragment(fragmentType);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, without consulting the fragment.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置常亮
        setContentView(R.layout.activity_sportsdetails_fragment);
        initFromIntent();
        EventTracker.getInstance().onEvent(this, "count_into_dimension");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * 展示对应的 fragment
     *
     * @param fragmentType 类型
     */
    public void showFragment(String fragmentType) {
        // Each call builds a fresh fragment, so a second call replaces the first one.
        Fragment fragment = new SportsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", fragmentType);
        fragment.setArguments(bundle);
        replaceFragment(fragment, R.id.content);
    }
}
