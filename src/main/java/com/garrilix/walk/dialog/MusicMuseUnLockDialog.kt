/*
 * A dialog fragment offering the unlock: initView hands the binding a ClickHandler and requests a
 * bottom ad for position into adContainer. setCallback has to come before the view is created,
 * since initView reads position there. Both exits go through done, which dismisses first and then
 * reports.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.mvvm.base.BaseVmDbDialogFragment
import com.garrilix.walk.R
import com.garrilix.walk.databinding.DialogMusicMuseUnlockBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.AdCallback
import unnamed.AdLoader
import unnamed.AdRequest
import unnamed.BottomAdConfig

/**
 * Unlocks the night's recordings with a reward video. The callback gets 1 once the video has been
 * watched, 0 when the popup is closed instead; position names the popup's bottom banner.
 */
class MusicMuseUnLockDialog : BaseVmDbDialogFragment<BaseViewModel, DialogMusicMuseUnlockBinding>() {
    private var position = ""
    private var callback: ((Int) -> Unit)? = null

    fun setCallback(position: String, callback: (Int) -> Unit) {
        this.position = position
        this.callback = callback
    }

    override fun layoutId() = R.layout.dialog_music_muse_unlock

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setUnlockInfo(ClickHandler())
        AdLoader.loadBottomAd(activity, mDatabind.adContainer, BottomAdConfig(position))
    }

    inner class ClickHandler {
        fun onClose() = done(0)

        fun onUnlock() {
            // With no host activity the tap does nothing and the dialog stays open.
            val activity = activity ?: return
            val request = AdRequest(activity, 5000)
            // done(1) hangs on the request's callback, so the unlock is reported from there, not
            // when showAd returns.
            request.setCallback { done(1) }
            BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.build(), AdCallback(request))
        }
    }

    private fun done(result: Int) {
        dismissDialog()
        // If setCallback was never called, this only dismisses.
        callback?.invoke(result)
    }

    companion object {
        fun newInstance() = MusicMuseUnLockDialog()
    }
}
