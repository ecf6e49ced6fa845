/*
 * Hosts a ToolStepCountFragment on a screen that stays on. onCreate sets the layout and places the
 * fragment in R.id.content through the base class's replaceFragment. initImmersionBar replaces the
 * base class's system-bar setup with its own ImmersionBar chain.
 */
package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.ToolStepCountFragment;

/****************************************************
 ** @Desc : 计步
 *****************************************************/
public class ToolStepCountActivity extends BaseFragmentActivity {

    private ToolStepCountFragment fragment;

    private void initFragment() {
        // Created only when absent, so initFragment keeps a single instance.
        if (null == fragment) {
            fragment = new ToolStepCountFragment();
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
        // Overrides the base setup entirely, because super.initImmersionBar is never called.
        ImmersionBar.with(this)
                .ᠣ(false)
                .ڔ(false)
                .ᛒ(true)
                .Ꮷ("#ffffff")
                .ཇ("#ffffff")
                .ᐗ();
    }
}
