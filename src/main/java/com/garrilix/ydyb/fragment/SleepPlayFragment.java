/*
 * Hosts the sleep page by delegating it to a SleepPlayPresenter. onCreateView inflates a
 * container, builds the presenter with the context and this fragment as its network callback,
 * forwards savedInstanceState to the presenter's onCreate and adds the presenter's view to
 * R.id.sleep_fragment_root. onResume forwards to the presenter's onResume, so it needs
 * onCreateView to have run first, since the presenter is created there.
 */
package com.garrilix.ydyb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.ydyb.R;

import unnamed.SleepPlayPresenter;

public class SleepPlayFragment extends BaseFragment implements HttpHelper.NetCallback {

    private FrameLayout rootLayout;
    private SleepPlayPresenter sleepPlayView;


    public SleepPlayFragment() {
        getClass().getName();
    }


    public static SleepPlayFragment newInstance() {
        SleepPlayFragment sleepPlayFragment = new SleepPlayFragment();
        Bundle args = new Bundle();
        // The argument bundle is empty, so the fragment carries no settings through it.
        sleepPlayFragment.setArguments(args);
        return sleepPlayFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_sleep_fragment, container, false);
        // A new presenter is created each time the view is inflated, replacing any previous one.
        sleepPlayView = new SleepPlayPresenter(getContext(),this);
        rootLayout = view.findViewById(R.id.sleep_fragment_root);
        sleepPlayView.onCreate(savedInstanceState);
        View root = sleepPlayView.getView();
        // If the presenter returns no view, the container stays empty.
        if (root != null)
            rootLayout.addView(root);
        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sleepPlayView.onResume();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onNetResult(Object result, int requestCode, String msg) {
    }

    @Override
    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.ᘌ();
        immersionBar.ᛒ(true);
        immersionBar.Ꮷ("#ffffff");
        immersionBar.ཇ("#ffffff");
        immersionBar.ᐗ();
    }

}
