/*
 * A message dialog whose confirm button only runs the callback given through setCallback; it is
 * created through newInstance.
 */
package com.garrilix.jxjb.ui.dialog

import com.garrilix.common.dialog.MessageDialogFragment

/** Gold for the withdraw page's videos: its button goes on to the next video. */
class WithdrawGoldDialogFragment : MessageDialogFragment("恭喜获得金币", "继续看视频，提现更快", "继续赚钱") {

    /**
     * A no-op by default, so a confirm before setCallback does nothing.
     */
    private var callback: () -> Unit = {}

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onConfirm() = callback()

    companion object {
        @JvmStatic
        fun newInstance() = WithdrawGoldDialogFragment()
    }
}
