/*
 * A centre popup that binds its layout in onCreate and fills in the payment way's name and icon,
 * the amount and the tip from its constructor arguments. It then loads a bottom ad beneath them.
 * The binding's ClickHandler sends both buttons to done, which dismisses before running callback.
 */
package com.garrilix.walk.dialog

import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogNewWithdrawSuccessBinding

/**
 * A new user's withdrawal has been paid: where it went (way 1 WeChat, 2 Alipay), how much, and
 * the tips. Its second button (onAction) and its close both end it and tell callback.
 */
class NewWithdrawSuccessDialog(
    activity: Activity,
    private val way: Int,
    private val money: String,
    private val tip: String,
    private val callback: () -> Unit
) : BaseCenterPopup(activity) {

    override fun getImplLayoutId() = R.layout.dialog_new_withdraw_success

    override fun onCreate() {
        super.onCreate()
        // If the layout yields no binding, onCreate stops here: nothing is filled in and no ad
        // loads.
        val binding = DataBindingUtil.bind<DialogNewWithdrawSuccessBinding>(popupImplView) ?: return
        binding.setWithdrawData(ClickHandler())
        // Only way 2 gives Alipay; 1 and any other value show WeChat, and the icon below follows
        // the same test.
        binding.wayNameText.text = context.getString(if (way == 2) R.string.pay_way_alipay else R.string.pay_way_wechat)
        // money is formatted through record_money, the same string NewWithDrawDataActivity uses
        // for each row's amount.
        binding.moneyText.text = context.getString(R.string.record_money, money)
        binding.moneyTipText.text = tip
        binding.iconImage.setImageResource(if (way == 2) R.drawable.icon_alipay else R.drawable.icon_wechat)
        binding.executePendingBindings()
        loadBottomAd(binding.adContainer, BottomADParam(true, "新人提现成功弹窗底部", ""))
    }

    inner class ClickHandler {
        fun onClose() = done()

        fun onAction() = done()
    }

    private fun done() {
        dismiss()
        callback()
    }
}
