/*
 * Three message popups on the withdraw flow, each built on MessagePopup with fixed texts. Every
 * button dismisses its popup first and then reports to the caller's callback: 1 for the confirm
 * button and 0 for close where close is handled.
 */
package com.garrilix.jxjb.ui.dialog

import android.app.Activity
import android.view.View
import com.garrilix.common.dialog.MessagePopup
import com.lxj.xpopup.core.BasePopupView

/** Asks a user leaving with a locked amount to unlock it: 0 leaves, 1 watches the video. */
class WithdrawCloseExtraDialog(activity: Activity, private val callback: (Int) -> Unit) :
    MessagePopup(activity, "确定要离开吗？", "看一个视频就能解锁提现金额", "看视频解锁") {
    /**
     * Dismisses before the callback, so a video the callback starts opens over a closed popup.
     */
    override fun onConfirm(view: View) {
        dismiss()
        callback(1)
    }

    override fun onClose(view: View) {
        dismiss()
        callback(0)
    }
}

/** Why a withdrawal can't go on: type 2 bad data, 5 withdrawing closed, else the message. */
class WithdrawTipDialog(activity: Activity, type: Int, msg: String, private val callback: () -> Unit) :
    MessagePopup(activity, "提示", when (type) {
        /**
         * Type 2 shows the server's message, or a fixed fallback when the message is empty.
         */
        2 -> msg.ifEmpty { "数据异常" }
        /**
         * Type 5 ignores msg and always shows the fixed maintenance text.
         */
        5 -> "提现功能维护中，请稍后再试"
        else -> msg
    }, "知道了") {
    override fun onConfirm(view: View) {
        dismiss()
        callback()
    }
}

/** The video task an amount asks for: how many videos of how many; its button reports 1. */
class WithdrawTaskDialog private constructor(activity: Activity, type: Int, money: String, dayVideo: Int, needVideo: Int, private val callback: (Int) -> Unit) :
    MessagePopup(activity, "提现任务", "看满 $needVideo 个视频即可提现 $money 元到" + (if (type == 0) "支付宝" else "微信") +
            "<br/>今日已看 $dayVideo/$needVideo", if (dayVideo >= needVideo) "立即提现" else "去完成") {

    override fun onConfirm(view: View) {
        dismiss()
        callback(1)
    }

    override fun onClose(view: View) {
        dismiss()
        callback(0)
    }

    /** type 0 Alipay, 1 WeChat. */
    class Build {
        /**
         * Defaults to 1, so a Build without setType targets WeChat.
         */
        private var type = 1
        private var callback: (Int) -> Unit = {}

        fun setType(type: Int) {
            this.type = type
        }

        fun setCallback(callback: (Int) -> Unit) {
            this.callback = callback
        }

        /**
         * Each call builds a new popup from the current type and callback.
         */
        fun build(activity: Activity, money: String, dayVideo: Int, needVideo: Int): BasePopupView =
            WithdrawTaskDialog(activity, type, money, dayVideo, needVideo, callback)
    }
}
