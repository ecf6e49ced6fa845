/*
 * Shows today's sign-in balance popup from a Builder's values: close and open buttons, an optional
 * rule link to a web page, an optional bottom banner ad and an optional auto-close countdown.
 * onCreate wires the buttons and fills in the amount text. It loads the ad only when both showAd
 * and the remote switch are on, and starts the countdown when autoCountDown is set. Each way out
 * reports through dismissCallback: 0 for close, 1 for open, and 2 for countdown expiry or any
 * other dismissal. The callback is swapped for an empty one before it is invoked, so each show
 * delivers one result code.
 */
package com.garrilix.jxjb.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garrilix.ad.msdk.presenter.BannerAdPresenter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseFullPopupView
import com.garrilix.common.app.AppState
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.walk.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppConfigStore
import unnamed.AppNavigator
import unnamed.InvokeCallback

/**
 * 今日签到余额弹窗
 */
@SuppressLint("ViewConstructor")
class MyTodaySignBalanceDialog protected constructor() : BaseFullPopupView(null) {
    lateinit var webUrl: String
    private lateinit var activity: Activity
    private lateinit var contentMoney: String

    private lateinit var adId: String
    private var showAd: Boolean = false
    private var autoCountDown: Boolean = false
    /**
     * Milliseconds. startCountDown divides this by 1000, so 5000 gives a 5-second countdown and
     * anything under 1000 gives 0.
     */
    var defaultAutoWait: Long = 0L //自动关闭时间
    /**
     * The countdown loop checks this after each one-second tick. Setting it true ends the loop and
     * hides the countdown text instead of closing the dialog.
     */
    var stopCountDown: Boolean = false //是否停止自动关闭

    private lateinit var dismissCallback: InvokeCallback<Int, Unit> //onResult: 0 关闭, 1 打开, 2 自动关闭或弹窗消失

    constructor(build: Builder) : this() {
        activity = build.mActivity
        webUrl = build.webUrl
        adId = build.adId
        contentMoney = build.content
        showAd = build.showAd
        autoCountDown = build.autoCountDown
        defaultAutoWait = build.autoWait
        dismissCallback = build.dismissCallback
    }



    override fun getImplLayoutId(): Int {
        return R.layout.dialog_my_sign_balance
    }

    override fun onCreate() {
        super.onCreate()
        AppNavigator.attach(AppNavigator.current())
        findViewById<View>(R.id.closeIv).setOnClickListener { onCloseClick(this) }
        findViewById<View>(R.id.openIv).setOnClickListener { onOpenClick(this) }
        val view = findViewById<View>(R.id.withdrawRuleTv)
        // The rule link is shown only when webUrl is non-empty. Tapping it opens the page and
        // halts the countdown.
        if (TextUtils.isEmpty(webUrl)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.findViewById<View>(R.id.withdrawRuleTv)
                .setOnClickListener { onWebUrlClick(this) }
        }
        findViewById<TextView>(R.id.contentMoneyTv).text = contentMoney
        if (showAd && AppConfigStore.isDialog_bottom_ad_switch()) {
            loadAd(getRootView())
        }

        if (autoCountDown) {
            startCountDown()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        val callback = dismissCallback
        dismissCallback = InvokeCallback { }
        callback.invoke(
            2
        )
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    private fun onCloseClick(dialog : MyTodaySignBalanceDialog) {
        dismissDialogWithCode(dialog,0)
    }

    /**
     * Swaps in a no-op callback before dismiss, so the 2 that onDismiss sends goes nowhere and the
     * caller sees only this code.
     */
    private fun dismissDialogWithCode(dialog: MyTodaySignBalanceDialog, code: Int) {
        val callback = dismissCallback
        dismissCallback = InvokeCallback { }
        dialog.dismiss()
        callback.invoke(code)
    }


    private fun onOpenClick(dialog: MyTodaySignBalanceDialog) {
        dismissDialogWithCode(dialog,1)
    }

    private fun onWebUrlClick(dialog: MyTodaySignBalanceDialog) {
        WebViewActivity.start(dialog.activity, dialog.webUrl, "", false)
        dialog.stopCountDown = true
    }

    private fun loadAd(view: View) {
        val adContainer = view.findViewById<FrameLayout>(R.id.adContainerFly) ?: return
        // Ad-free users keep the container's space but see nothing. The banner is requested and
        // shown only when the view's context is an Activity.
        if (AppState.isAdFree()) {
            adContainer.visibility = View.INVISIBLE
            return
        }
        if (context is Activity) {
            val activity = context as Activity
            val bannerAdPresenter = BannerAdPresenter.getInstance(activity)
            bannerAdPresenter.load(true, adId, "")
            bannerAdPresenter.show(activity, adContainer)
        }
    }

    private fun startCountDown() {
        findViewById<TextView>(R.id.descTv).apply {
            visibility = View.VISIBLE
            var times = defaultAutoWait / 1000
            text = "${times}s自动跳转"
            // Posting to the text view queues the countdown to start after the current main-thread
            // work, such as the rest of onCreate.
            post {
                runCountDown(this@MyTodaySignBalanceDialog, this, times)
            }
        }
    }

    private fun runCountDown(
        dialog: MyTodaySignBalanceDialog,
        descText: TextView,
        times: Long
    ) {
        val nextTimes = times
        // Trace for times = 3: it shows 3s and waits, shows 2s and waits, shows 1s and waits, then
        // mTimes is 0 and the loop ends. With times = 0 the do-while still shows 0s and waits one
        // second once.
        dialog.lifecycleScope.launch{
            var mTimes = nextTimes
            do {
                descText.text = "${mTimes}s自动跳转"
                delay(1000)
                mTimes--
            } while (mTimes > 0 && !dialog.stopCountDown)

            // Expiry closes with code 2. An earlier stop only hides the text and leaves the dialog
            // open.
            if (!dialog.stopCountDown) {
                dialog.dismissDialogWithCode(dialog,2)
            } else {
                descText.visibility = View.INVISIBLE
            }
        }

    }
}
