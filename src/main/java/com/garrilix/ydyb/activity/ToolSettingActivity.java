/*
 * Hosts a ToolSettingFragment, created by newInstance with false, on a screen that stays on.
 * onCreate sets the layout and places the fragment in R.id.content. initImmersionBar replaces the
 * base class's system-bar setup with its own ImmersionBar chain.
 */
package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.ToolSettingFragment;

/****************************************************
 ** @Desc : 设置
 *****************************************************/
public class ToolSettingActivity extends BaseFragmentActivity {
    private ToolSettingFragment fragment;

    private void initFragment() {
        if (null == fragment) {
            // Built through the factory with false; a second initFragment call reuses this
            // instance.
            fragment = ToolSettingFragment.newInstance(false);
        }
        replaceFragment(fragment, R.id.content);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置常亮
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    @Override
    protected void initImmersionBar() {
        // Without a call to super.initImmersionBar, only this chain applies for this screen.
        ImmersionBar.with(this)
                .ᠣ(false)
                .ڔ(false)
                .ᛒ(true)
                .Ꮷ("#ffffff")
                .ཇ("#ffffff")
                .ᐗ();
    }
}
