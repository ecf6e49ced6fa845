/*
 * A MessagePopup with fixed title, message and button text; confirming dismisses it and only then
 * runs callback.
 */
package com.garrilix.walk.dialog

import android.app.Activity
import android.view.View
import com.garrilix.common.dialog.MessagePopup

/** The random amount has been unlocked. */
class RandomTxGoldDialog(activity: Activity, private val callback: () -> Unit) :
    MessagePopup(activity, "恭喜解锁", "随机提现金额已解锁，快去提现吧", "去提现") {
    override fun onConfirm(view: View) {
        dismiss()
        callback()
    }
}
