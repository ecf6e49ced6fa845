/*
 * Builds on WithdrawBaseViewModel: attach links it to the activity, getExtraProgress loads the
 * progress and remaining count, and each reward video reports to withdraw/extra_video and posts
 * the new progress. Paid withdrawals arrive through onPaid and are published only while fromExtra
 * is set; clear resets that flag and the stored info.
 */
package com.garrilix.answer.mvvm.viewmodel

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.common.withdraw.tixian.WithdrawBaseViewModel
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.bean.tx.EwjlBean
import com.garrilix.common.helper.ToastHelper
import unnamed.AdCallback
import unnamed.AdRequest

/**
 * Watch videos to withdraw: the progress (mEwjlData), each video counted on the server
 * (loadedWatchVideoVD), then the withdrawal of the amount they unlock (successWithdrawVD).
 */
class WithdrawExtraViewModel : WithdrawBaseViewModel() {

    val mEwjlData = MutableLiveData<EwjlBean?>()
    /** How many more such withdrawals the user has. */
    val sytxcs = MutableLiveData<Int?>()
    val loadedWatchVideoVD = MutableLiveData<Boolean>()
    val successWithdrawVD = MutableLiveData<WithdrawInfoBean>()
    private var fromExtra = false
    private var withdrawInfo: WithdrawInfoBean? = null

    /**
     * The shape both progress endpoints return, parsed by post.
     */
    private class Progress(val progress: EwjlBean?, val sytxcs: Int?)

    fun initData(activity: Activity) = attach(activity)

    fun getExtraProgress(type: String) {
        post("withdraw/extra_progress", hashMapOf("type" to type), Progress::class.java) {
            // sytxcs is set first, so an observer of mEwjlData already reads the new count.
            sytxcs.value = it.sytxcs
            mEwjlData.value = it.progress
        }
    }

    /** A reward video at position; once watched it counts on the server and the progress moves on. */
    fun advanceWithDrawAd(activity: Activity, position: Int) {
        val request = AdRequest(activity, 5000)
        request.setParams(position, "extra", "")
        request.setCallback {
            // Sends no parameters and leaves sytxcs untouched.
            post("withdraw/extra_video", HashMap(), Progress::class.java) {
                mEwjlData.value = it.progress
                // Progress is posted before the flag, so the flag's observer sees it.
                loadedWatchVideoVD.value = true
            }
        }
        BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.build(), AdCallback(request))
    }

    /** No countdown runs between the videos here. */
    fun killAllTimerTask(): CountDownTimer? = null

    fun setFromExtra(fromExtra: Boolean) {
        this.fromExtra = fromExtra
    }

    fun setWithdrawInfo(bean: WithdrawInfoBean) {
        withdrawInfo = bean
    }

    override fun onPaid(paid: WithdrawInfoBean) {
        // Without fromExtra a payment is dropped here.
        if (fromExtra) successWithdrawVD.value = paid
    }

    override fun onFailed(msg: String) = ToastHelper.showToast(msg)

    fun clear() {
        withdrawInfo = null
        fromExtra = false
    }
}
