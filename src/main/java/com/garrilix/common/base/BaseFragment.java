/*
 * Funnels the two ways a fragment becomes visible, resuming while not hidden and being unhidden
 * while resumed, into onShown, so each showing runs the hooks once.
 */
package com.garrilix.common.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. Each time the fragment comes into view it styles the status bar
 * (initImmersionBar), and the first time it also runs onLazyLoad.
 */
public abstract class BaseFragment extends Fragment {

    private boolean lazyLoaded;

    public void initImmersionBar() {
    }

    public void onLazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its activity, and must not count as shown.
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding before resume is left to onResume, so onShown does not run twice.
        if (!hidden && isResumed()) {
            onShown();
        }
    }

    private void onShown() {
        // Set before onLazyLoad runs, so a showing triggered from inside it does not load again.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        initImmersionBar();
    }

    /** Shows fragment in the container with that id inside this fragment's view. */
    protected void replaceFragment(Fragment fragment, int containerId) {
        // Replaces whatever the container held; commitAllowingStateLoss does not throw after state
        // is saved, but such a change can be lost on restore.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** True once the fragment can no longer touch its activity or views. */
    public boolean isActivityInvalid() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }
}
