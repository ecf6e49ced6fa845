/*
 * Base activity that calls the initImmersionBar hook once per onCreate and swaps fragments into
 * its layout.
 */
package com.garrilix.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Activity that hosts a fragment in its layout; the status bar is styled in initImmersionBar. */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the framework's onCreate but before the rest of a subclass's onCreate, e.g.
        // before a setContentView that follows its super call.
        initImmersionBar();
    }

    protected void initImmersionBar() {
    }

    /** Shows fragment in the container with that id. */
    protected void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
