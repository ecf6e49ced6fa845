/*
 * Carries a rewarded video request to the ad layer and turns its outcome into app events. A caller
 * fills AdRequest through setParams and setCallback, then an AdCallback built on it listens to the
 * presenter. Only a close that follows a reward runs the callback and posts the request's type and
 * position on the default EventBus.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.event.EventMessage
import org.greenrobot.eventbus.EventBus

/** A reward video to ask the ad layer for: its type (timeout), position, task and ad id. */
class AdRequest(val activity: Activity, val type: Int) {
    var position = 0
        private set
    private var taskId = ""
    private var did = ""
    private var callback: (() -> Unit)? = null

    fun setParams(position: Int, taskId: String, did: String) {
        this.position = position
        this.taskId = taskId
        this.did = did
    }

    /** Runs once the video has been watched. */
    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun build() = this

    internal fun rewarded() = callback?.invoke()
}

/**
 * Hears the reward video of request: once it has been watched, the request's callback runs and
 * the request's position goes out as an EventMessage, which the waiting flow continues on.
 */
class AdCallback(private val request: AdRequest) : BestInterFullRewardAdPresenter.Listener {
    /**
     * Set by onReward and checked in onAdClose, so closing a video before its reward posts nothing
     * and runs no callback.
     */
    private var rewarded = false

    override fun onAdShow() {}

    override fun onReward() {
        rewarded = true
    }

    override fun onAdClose() {
        if (!rewarded) return
        request.rewarded()
        EventBus.getDefault().post(EventMessage(request.type, request.position))
    }
}

/** What an interstitial tells the app. */
interface InterAdListener : InterFullSinglePresenter.Listener
