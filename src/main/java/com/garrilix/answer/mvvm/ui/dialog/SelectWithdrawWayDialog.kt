/*
 * Lets the user pick WeChat or Alipay as the withdrawal target, start binding an unbound account,
 * and submit the cash-out. The choice lives in withdrawState and is mirrored into the layout
 * through setWithdrawWay. It is seeded in onCreate from the home data's bind flags and the
 * bindWxData and bindAliData results, then changed by taps and by those two LiveData observers.
 * WeChat authorization codes arrive over EventBus, so onCreate registers and onDestroy
 * unregisters.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import androidx.databinding.DataBindingUtil

import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogSelectWithdrawWayBinding
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.AdPosition
import com.garrilix.common.helper.ToastHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提现方式选择弹窗
 */
@SuppressLint("ViewConstructor")
class SelectWithdrawWayDialog(
    mContext: Context,
    private val viewModel: AnswerHomeViewModel,
) : BaseCenterPopup(mContext) {

    companion object {
        private const val WITHDRAW_WAY_WX = 0
        private const val WITHDRAW_WAY_ALI = 1
    }

    private var binding: DialogSelectWithdrawWayBinding? = null
    /**
     * -1 means no way chosen, otherwise WITHDRAW_WAY_WX or WITHDRAW_WAY_ALI; confirm refuses to
     * proceed while it is -1.
     */
    private var withdrawState = -1

    override fun getImplLayoutId() = R.layout.dialog_select_withdraw_way

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        // Observers are attached before binding is assigned; the result handlers use binding?. so
        // a result arriving while it is null still updates withdrawState.
        observeBindResults()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.let {
            it.listener = WithdrawWayListener()
            val mBindWx: Boolean? = viewModel.apiAnswerHomeData.value?.result()?.bind_wx
            val mBindZfb: Boolean? = viewModel.apiAnswerHomeData.value?.result()?.bind_ali
            // WeChat wins when both are bound; e.g. bind_wx false, bindWxData unset and bind_ali
            // true gives WITHDRAW_WAY_ALI, and nothing bound leaves -1.
            var selectWay = -1
            if (mBindWx == true || viewModel.bindWxData.value == true) {
                selectWay = WITHDRAW_WAY_WX
            } else if (mBindZfb == true || viewModel.bindAliData.value == true) {
                selectWay = WITHDRAW_WAY_ALI
            }
            this.withdrawState = selectWay
            it.setWithdrawWay(selectWay)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWxEvent(event: BindWXEvent?) {
        // Events without an authorization code are dropped, and only those tagged with the
        // AD_WALK_HOME_BINDWX position are handled; that position is turned into a string to
        // compare with event.position.
        if (event == null || TextUtils.isEmpty(event.code)) {
            return
        }
        if (TextUtils.equals(
                event.position,
                "" + AdPosition.AD_WALK_HOME_BINDWX
            )
        ) {
            // 绑定微信
            viewModel.bindWx(event.code)
        }
    }

    override fun onDestroy() {
        // Pairs with the register in onCreate so the default bus stops delivering to a dismissed
        // dialog.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun observeBindResults() {
        viewModel.bindAliData.observe(this) { success ->
           onAlipayBindResult(success)
        }
        viewModel.bindWxData.observe(this) { bound ->
           onWxBindResult(bound)
        }
    }

    private fun onAlipayBindResult(success: Boolean) {
        val bindZfb = if (success) {
            withdrawState = WITHDRAW_WAY_ALI
            binding?.setWithdrawWay(WITHDRAW_WAY_ALI)
            true
        } else {
            // On failure the selection falls back to WeChat if that is bound, else clears to -1; a
            // toast reports the outcome either way.
            val hasWx = viewModel.apiAnswerHomeData.value?.result()?.bind_wx
            val selectWay = if (hasWx == true || viewModel.bindWxData.value == true) {
                WITHDRAW_WAY_WX
            } else {
                -1
            }
            withdrawState = selectWay
            binding?.setWithdrawWay(selectWay)
            false
        }
        val tip = if (bindZfb) {
            "绑定支付宝成功"
        } else {
            "绑定支付宝失败"
        }
        ToastHelper.showToast(tip)

    }

    private fun onWxBindResult(bound: Boolean) {
        if (bound) {
            withdrawState = WITHDRAW_WAY_WX
            binding?.setWithdrawWay(WITHDRAW_WAY_WX)
        } else {
            val hasAli = viewModel.apiAnswerHomeData.value?.result()?.bind_ali
            val selectWay = if (hasAli == true || viewModel.bindAliData.value == true) {
                WITHDRAW_WAY_ALI
            } else {
                -1
            }
            withdrawState = selectWay
            binding?.setWithdrawWay(selectWay)
            // A failed WeChat bind falls back to Alipay or -1 and returns without a toast; only
            // success is announced.
            return
        }
        ToastHelper.showToast("绑定微信成功")
    }

    inner class WithdrawWayListener {

        fun onCloseClick() {
            dismiss()
        }

        fun onConfirmClick() {
            if (withdrawState == -1) {
                ToastHelper.showToast("请选择提现方式授权绑定")
                return
            }

            // The amount is sent as typed, empty if unset; the way is coded as "1" for WeChat and
            // "2" for anything else, which here means Alipay.
            viewModel.applyCash(
                viewModel.editAmount.value ?: "",
                if (withdrawState == WITHDRAW_WAY_WX) "1" else "2"
            )
        }

        fun onAliClick() {
            // withdrawState switches before the bound check, so it already reads Alipay while
            // authorization is pending; a failed bind result resets it.
            withdrawState = WITHDRAW_WAY_ALI
            val mBindAli: Boolean? = viewModel.apiAnswerHomeData.value?.result()?.bind_ali
            if ((mBindAli == true) || viewModel.bindAliData.value == true) {
                binding?.setWithdrawWay(WITHDRAW_WAY_ALI)
            } else {
                // 绑定支付宝
                viewModel.toAuth()
            }
        }

        fun onWxClick() {
            withdrawState = WITHDRAW_WAY_WX
            val mBindWx: Boolean? = viewModel.apiAnswerHomeData.value?.result()?.bind_wx
            if ((mBindWx == true) || viewModel.bindWxData.value == true) {
                binding?.setWithdrawWay(WITHDRAW_WAY_WX)
            } else {
                // 绑定微信
                viewModel.gotoWeixin(context)
            }
        }
    }
}
