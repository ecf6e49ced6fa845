/*
 * Hosts the temperature screen built by TemperatureViewHelper. onCreateView inflates a frame,
 * creates the helper with this fragment, which implements HttpHelper.NetCallback, forwards
 * savedInstanceState to it and adds the helper's root view into the frame. onResume forwards to
 * the helper, which onCreateView has created before any resume. Both network callbacks are empty,
 * so results and errors reported to this fragment are dropped.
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

import unnamed.TemperatureViewHelper;

/**
 *
 * 体温测量界面
 */
public class TemperaturePlayFragment extends BaseFragment implements HttpHelper.NetCallback {

    private String TAG = getClass().getName();
    /**
     * Created in onCreateView and used again in onResume, which runs after it.
     */
    private TemperatureViewHelper temperatureHelper;

    private FrameLayout rootLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_temperature_fragment, container, false);

        temperatureHelper = new TemperatureViewHelper(getContext(), this);

        rootLayout = rootView.findViewById(R.id.sleep_fragment_root);
        temperatureHelper.onCreate(savedInstanceState);
        View view = temperatureHelper.getRootView();
        // A null root view adds nothing, leaving the frame empty; the fragment's own view is still
        // returned.
        if (view != null) {
            rootLayout.addView(view);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        temperatureHelper.onResume();
    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).ᘌ().ᛒ(true).Ꮷ("#ffffff").ཇ("#ffffff").ᐗ();

    }


    @Override
    public void onNetResult(Object result, int requestCode, String msg) {

    }

    @Override
    public void onNetError(boolean isNetWorkError, int requestCode, String msg) {

    }
}
