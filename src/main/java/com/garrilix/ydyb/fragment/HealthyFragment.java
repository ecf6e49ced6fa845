/*
 * Hosts one of three child pages in R.id.healthy_fragment_root, chosen by the what code of a
 * Message, and remembers the choice in SpUtils under "fragment". It registers on the default
 * EventBus in onCreate and unregisters in onDestroy, so Message events posted in that span switch
 * the page. onResume replays the stored code through the same handler, so the last chosen page is
 * shown again after each resume.
 */
package com.garrilix.ydyb.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.network.HttpHelper;
import com.garrilix.ydyb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SpUtils;

public class HealthyFragment extends BaseFragment implements View.OnClickListener, HttpHelper.NetCallback {

    public HealthyFragment() {
        getClass().getName();
    }

    /**
     * MAIN_ORDERED delivers on the main thread, where the fragment transaction must run. Each
     * recognised code replaces the child page and stores the code; any other code changes nothing
     * and is not stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onChangeFragment(Message msg) {
        if (msg.what == 69905){
            //睡眠内容
            replaceFragment(SleepPlayFragment.newInstance(),R.id.healthy_fragment_root);
            // This stored code is what onResume reads back to restore the page.
            SpUtils.putInt("fragment",69905);
        }
        if (msg.what == 139810){
            //体重页面
            replaceFragment(new WeightPlayFragment(),R.id.healthy_fragment_root);
            SpUtils.putInt("fragment",139810);
        }
        if (msg.what == 209715){
            //体温页面
            replaceFragment(new TemperaturePlayFragment(),R.id.healthy_fragment_root);
            SpUtils.putInt("fragment",209715);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.home_healthy_fragment,viewGroup,false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With nothing stored yet, the default 69905 makes the first resume show the sleep page.
        int fragment = SpUtils.getInt("fragment",69905);
        Message msg = new Message();
        msg.what = fragment;
        // Called directly rather than posted, so every resume builds a new child fragment and
        // replaces the current one, even when the same page is already showing.
        onChangeFragment(msg);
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
