package com.garrilix.jxjb.withdraw.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.garrilix.jxjb.withdraw.fragment.WithdrawFragment

/** The withdraw sheet as a page of its own (route /b_walk_feed/NewWithDrawActivity); closing the sheet closes it. */
class WithdrawActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WithdrawFragment.getInstance().showDialog(supportFragmentManager)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        WithdrawFragment.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
