/*
 * The reward side's home activity, reusing MainActivity and changing only the tab set through
 * newTabHelper. It also reacts to EventBus events: a switch-tab event clicks the matching bottom
 * tab, and a refresh event reloads every NewHomeStepFragment. Permission results for the withdraw
 * sheet's phone check and the sign-in calendar reminder arrive here and are passed on.
 */
package com.garrilix.walk.home.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrilix.common.bean.walk.RefreshHomeEvent;
import com.garrilix.common.event.SignCalendarRemindEvent;
import com.garrilix.common.event.SwitchTabEvent;
import com.garrilix.jxjb.ui.dialog.NewerDoubleRedPacketDialog;
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment;
import com.garrilix.walk.home.fragment.NewHomeStepFragment;
import com.garrilix.walk.utils.SignRemindHelper;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TabHelper;

/**
 * Home of the reward side that login leads to: the main screen's bottom bar, built the same way
 * from the tabs of this side, the walk home first.
 */
public class HomeActivity extends MainActivity {

    /** Where the home's new-user flow stands; 0 when none runs (a failed load ends it). */
    public static int flowState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login tells how the new user signed in (1 WeChat, 2 Alipay): the red packet goes there.
        int way = getIntent().getIntExtra("newer_red_packet_withdraw_way", 0);
        // The null check keeps the popup from showing again when the activity is recreated; way 0,
        // the default, means no popup.
        if (savedInstanceState == null && way > 0) {
            // Posted to the decor view so the popup opens after onCreate has returned and the
            // window is in place.
            getWindow().getDecorView().post(() -> new NewerDoubleRedPacketDialog(this, way).show());
        }
    }

    @Override
    protected TabHelper newTabHelper() {
        return TabHelper.forRewardSide();
    }

    /** Goes to the tab the event names next, when the bar has it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTabEvent(SwitchTabEvent event) {
        // A null next tab gives -1, which, like any position outside the row, clicks nothing.
        int position = event.getNext() == null ? -1 : tabHelper.positionOf(event.getNext().getId());
        // The tab buttons are taken to be the children of the navigation bar's second child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) findViewById(R.id.navigationBar)).getChildAt(1);
        // performClick runs the tab's own listener, so the switch goes the same way as a user's
        // tap.
        if (position >= 0 && position < tabs.getChildCount()) tabs.getChildAt(position).performClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (!event.getRefresh()) return;
        // getFragments lists only this manager's own fragments, so a NewHomeStepFragment nested
        // inside another fragment is not refreshed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewHomeStepFragment) ((NewHomeStepFragment) fragment).refresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The phone permission the withdraw sheet's phone check asked for.
        if (requestCode == 1001) {
            WithdrawFragment.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The calendar permission the sign-in reminder asked for: granted, the reminder goes in.
        if (requestCode == 39321) {
            // Only the last grant result is checked; an empty array, as when the request is
            // cancelled, counts as a refusal and posts false.
            if (grantResults.length > 0 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                new SignRemindHelper().start(requestCode, this, true);
            } else {
                EventBus.getDefault().post(new SignCalendarRemindEvent(false));
            }
        }
    }
}
