/*
 * Hosts WithdrawFragment shown as a dialog, so the withdraw sheet can be opened by route.
 * Permission results reach the activity and are passed on to the same fragment instance. When the
 * activity is destroyed, it posts VerifyInfo with the extra's value, if the opener supplied one.
 */
package com.garrilix.jxjb.withdraw.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.event.VerifyInfo
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment
import org.greenrobot.eventbus.EventBus

/**
 * The withdraw sheet as a page of its own (route /b_walk_feed/NewWithDrawActivity); closing the
 * sheet closes it, and the page that opened it (the extra "skip_from_new_withdraw_dialog") hears
 * so through VerifyInfo.
 */
class WithdrawActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInstance returns the fragment that onRequestPermissionsResult below also forwards to.
        WithdrawFragment.getInstance().showDialog(supportFragmentManager)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are delivered to the activity, so the sheet hears of them only
        // through this call.
        WithdrawFragment.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only an intent carrying the extra posts the event; the extra's value becomes the
        // VerifyInfo payload.
        intent.getStringExtra("skip_from_new_withdraw_dialog")?.let { EventBus.getDefault().post(VerifyInfo(it)) }
    }
}
