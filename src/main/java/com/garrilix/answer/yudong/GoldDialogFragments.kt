/*
 * Two gold-reward dialogs on MessageDialogFragment: the fixed title, message and button text go to
 * the base, and newInstance makes one with no arguments.
 */
package com.garrilix.answer.yudong

import com.garrilix.common.dialog.MessageDialogFragment

/** Gold a video has given on the way to a withdrawal; with showExtra it offers more videos. */
class NineLotteryGoldDialogFragment : MessageDialogFragment("恭喜获得金币", "金币已到账，可用于提现", "继续看视频") {

    interface Listener {
        fun onConfirm()
        fun onCancel()
    }

    var fromWithdraw = false
    var showExtra = false
    /**
     * With no listener set, onConfirm and onCancel do nothing.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onConfirm() {
        listener?.onConfirm()
    }

    override fun onCancel() {
        listener?.onCancel()
    }

    companion object {
        @JvmStatic
        fun newInstance() = NineLotteryGoldDialogFragment()
    }
}

/** Gold a watch-videos-to-withdraw video has given. */
class ExtraVideoGoldDialogFragment : MessageDialogFragment("恭喜获得金币", "再看几个视频就能提现啦", "好的") {
    companion object {
        @JvmStatic
        fun newInstance() = ExtraVideoGoldDialogFragment()
    }
}
