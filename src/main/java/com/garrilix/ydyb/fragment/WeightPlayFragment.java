/*
 * Hosts content built by a SleepPresenter inside this fragment's root frame layout, and passes the
 * fragment as the presenter's network callback. onCreateView inflates the layout, creates the
 * presenter and hands it the saved-state bundle before adding its content view. onResume then
 * forwards to the presenter, so it depends on the view having been created first.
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

import unnamed.SleepPresenter;

public class WeightPlayFragment extends BaseFragment implements HttpHelper.NetCallback {

    private FrameLayout rootLayout;

    private SleepPresenter sleepPresenter;

    public WeightPlayFragment() {
        getClass().getName();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.home_sleep_fragment, container, false);

        initViews(view,bundle);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sleepPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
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

    /**
     * Results and errors from the presenter's requests arrive in these two callbacks and are not
     * acted on.
     */
    @Override
    public void onNetResult(Object result, int requestCode, String msg) {

    }

    @Override
    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {

    }


    private void initViews(View view,Bundle bundle){

        // sleepPresenter is assigned only here, which is why onResume needs onCreateView to have
        // run.
        sleepPresenter = new SleepPresenter(getContext(),this);

        rootLayout = view.findViewById(R.id.sleep_fragment_root);
        // initialize runs before getContentView is read. If the content view is null, nothing is
        // added and the root layout stays empty.
        sleepPresenter.initialize(bundle);
        View contentView = sleepPresenter.getContentView();
        if (contentView != null) {
            rootLayout.addView(contentView);
        }

    }

}
