/*
 * Hosts a ToolSetTargetFragment, created by newInstance with false, on a screen that stays on.
 * onCreate sets the layout and places the fragment in R.id.content. initImmersionBar replaces the
 * base class's system-bar setup with its own ImmersionBar chain, which passes "#ffffff" twice.
 */
package com.garrilix.ydyb.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragmentActivity;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.fragment.ToolSetTargetFragment;

/****************************************************
 ** @Desc : 设置步数目标
 *****************************************************/
public class ToolSetTargetActivity extends BaseFragmentActivity {
    private ToolSetTargetFragment fragment;

    private void initFragment() {
        if (null == fragment) {
            // The fragment is built through its factory with false rather than its constructor; it
            // is created once and reused.
            fragment = ToolSetTargetFragment.newInstance(false);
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
        // Overrides the base class's setup completely, since super.initImmersionBar is not called.
        ImmersionBar.with(this)
                .ᠣ(false)
                .ڔ(false)
                .ᛒ(true)
                .Ꮷ("#ffffff")
                .ཇ("#ffffff")
                .ᐗ();
    }
}
