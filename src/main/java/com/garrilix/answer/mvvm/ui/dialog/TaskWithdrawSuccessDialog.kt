/*
 * Shows a popup announcing a credited task withdrawal, with a bottom ad, and turns either button
 * into dismissal followed by an interstitial ad. The constructor stores the texts, type and
 * callback; onCreate binds them into the layout; the callback runs only from the interstitial's
 * close or finish events.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log

import androidx.databinding.DataBindingUtil

import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogTaskWithdrawSuccessBinding
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.bean.qcjb.BottomADParam

import unnamed.InterAdListener

@SuppressLint("ViewConstructor")
class TaskWithdrawSuccessDialog protected constructor() : BaseCenterPopup(null) {

    /**
     * lateinit and set only by the secondary constructor; the ad calls read it, so it must be set
     * before either button is tapped.
     */
    private lateinit var activity: Activity

    private var titleText: String? = null
    private var subtitleText: String? = null
    private var buttonText: String? = null
    private var callback: (() -> Unit)? = null  //回调
    private var imageResId: Int? = null

    private var binding: DialogTaskWithdrawSuccessBinding? = null

    /** The credited popup: title on its button, subtitle as its tip, button text as the money; type 1 WeChat, else Alipay. */
    constructor(activity: Activity, title: String, subtitle: String, button: String, type: Int, callback: () -> Unit) : this() {
        this.activity = activity
        titleText = title
        subtitleText = subtitle
        buttonText = button
        // The type number is stored in imageResId and handed unchanged to the layout's setType.
        imageResId = type
        this.callback = callback
    }

    private fun showInterstitialAd() {
        // The popup is dismissed before the ad; if the activity is already destroyed no ad is
        // shown and callback never runs.
        dismiss()
        if (activity.isDestroyed) {
            return
        }
        InterFullSinglePresenter.get(activity).show(
            1009,
            object : InterAdListener {
                override fun onAdClose() {
                    Log.d("", "提现引导 555")
                    // Both close and finish invoke callback; onAdShow does nothing.
                    callback?.invoke()
                }

                override fun onAdFinish() {
                    Log.d("", "提现引导 444")
                    callback?.invoke()
                }

                override fun onAdShow() {
                }

            }, activity
        )
    }


    override fun getImplLayoutId() = R.layout.dialog_task_withdraw_success

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        // The bottom ad is placed in the layout's adContainer, labelled with this popup's
        // description.
        loadBottomAd(
            binding?.adContainer,
            BottomADParam(true, "每日任务任务到账弹窗底部", "")
        )
        binding?.apply {
            setListener(DismissListener())
            setType(imageResId)
            tvTip.text = subtitleText
            tvAction.text = titleText
            tvMoney.text = buttonText
        }
    }

    inner class DismissListener {
        /**
         * Close and confirm behave the same: both dismiss and go through showInterstitialAd.
         */
        fun onCloseClick() {
            showInterstitialAd()
        }

        fun onConfirmClick() {
            showInterstitialAd()
        }
    }
}
