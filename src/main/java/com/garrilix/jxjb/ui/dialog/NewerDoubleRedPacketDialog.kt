/*
 * Shows the doubled new-user amount and which account it goes to. A withdraw tap posts one request
 * to "withdraw/newer" with the user id, the way and TIMES. Either answer closes this popup:
 * success opens NewWithdrawSuccessDialog with the paid amount and tip, and failure shows the
 * server's message as a toast.
 */
package com.garrilix.jxjb.ui.dialog

import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogNewerDoubleRedPacketBinding
import com.garrilix.walk.dialog.NewWithdrawSuccessDialog
import unnamed.AppConfigStore
import unnamed.UserManager
import java.util.Locale

/**
 * The new user's red packet, doubled, withdrawn to the account the login used (way 1 WeChat, 2
 * Alipay): the server pays it once, then the paid popup shows.
 */
class NewerDoubleRedPacketDialog(activity: Activity, private val way: Int) : BaseCenterPopup(activity) {

    /**
     * Both fields are nullable, so a reply that lacks either one still parses; they read as ""
     * when passed on.
     */
    private class Paid(val money: String?, val tip: String?)

    override fun getImplLayoutId() = R.layout.dialog_newer_double_red_packet

    override fun onCreate() {
        super.onCreate()
        // bind returns null when the layout is not a data-binding layout; the popup then shows
        // without text, handlers or ad.
        val binding = DataBindingUtil.bind<DialogNewerDoubleRedPacketBinding>(popupImplView) ?: return
        binding.setDoubleRedPacketData(ClickHandler())
        binding.setCountValue(TIMES)
        // Missing or non-numeric text counts as 0.0, so the shown amount is "0.00" rather than an
        // error.
        val money = AppConfigStore.instance.getUserData().new_money_text?.toDoubleOrNull() ?: 0.0
        // Locale.US keeps a dot as the decimal separator; for example, "1.5" times 2 gives "3.00".
        binding.amountText.text = context.getString(R.string.record_money, String.format(Locale.US, "%.2f", money * TIMES))
        // Way 2 picks the Alipay text; any other value picks the WeChat one.
        binding.tipText.setText(if (way == 2) R.string.newer_red_packet_alipay else R.string.newer_red_packet_wechat)
        loadBottomAd(binding.adContainer, BottomADParam(true, "新人红包翻倍弹窗底部", ""))
    }

    inner class ClickHandler {
        fun onClose() = dismiss()

        fun onWithdraw() {
            // The popup's context is cast to Activity, since the success dialog is built on the
            // activity.
            val activity = context as Activity
            // The amount itself is not sent: the request carries only the user, the way and the
            // multiplier, and requestCode 0 is passed back unchanged to the callbacks.
            HttpHelper().post("withdraw/newer", hashMapOf<String, Any>("uid" to UserManager.getInstance().getUserId(), "way" to way, "times" to TIMES),
                Paid::class.java, 0, object : HttpHelper.NetCallback<Paid> {
                    override fun onNetResult(result: Paid?, requestCode: Int, msg: String?) {
                        // Dismissed first on both paths, so the result popup or toast never
                        // appears over this one.
                        dismiss()
                        NewWithdrawSuccessDialog(activity, way, result?.money ?: "", result?.tip ?: "") {}.show()
                    }

                    override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                        dismiss()
                        // A null message becomes an empty toast.
                        ToastHelper.showToast(msg ?: "")
                    }
                })
        }
    }

    companion object {
        /** The red packet is doubled. */
        const val TIMES = 2
    }
}
