/*
 * Shows tomorrow's sign-in balance popup with a close button, an optional bottom banner ad and one
 * action button. That button either asks to add a calendar reminder or, once a reminder exists,
 * dismisses with result 1. The dialog registers with EventBus in onCreate and unregisters in
 * onDismiss, so reminder results arrive as SignCalendarRemindEvent while it is registered. Each
 * result swaps the button's label and click handler between the reminder action and the dismiss
 * action. dismissCallback reports 0 for close, 1 for the later action and 2 for any other
 * dismissal, and is replaced by a no-op before each call, so one code goes out per show.
 */
package com.garrilix.jxjb.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garrilix.ad.msdk.presenter.BannerAdPresenter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseFullPopupView
import com.garrilix.common.app.AppState
import com.garrilix.common.event.SignCalendarRemindEvent
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.R
import com.garrilix.walk.utils.SignRemindHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigStore
import unnamed.InvokeCallback

/**
 * 明日签到余额及签到提醒弹窗
 */
@SuppressLint("ViewConstructor")
class MyTomorrowSignBalanceDialog protected constructor() : BaseFullPopupView(null) {

    private lateinit var activity: Activity
    private lateinit var contentMoney: String

    private lateinit var adId: String
    private var showAd: Boolean = false

    private lateinit var dismissCallback: InvokeCallback<Int, Unit> //onResult: 0 关闭, 1 明日再来, 2 弹窗消失

    constructor(build: Builder) : this() {
        activity = build.mActivity
        adId = build.adId
        contentMoney = build.content
        showAd = build.showAd
        dismissCallback = build.dismissCallback
    }



    override fun getImplLayoutId(): Int {
        return R.layout.dialog_my_tomorrow_sign_balance
    }

    override fun onCreate() {
        super.onCreate()
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<View>(R.id.closeIv).setOnClickListener { onCloseClick(this) }

        findViewById<TextView>(R.id.contentMoneyTv).text = contentMoney
        if (showAd && AppConfigStore.isDialog_bottom_ad_switch()) {
            loadAd(getRootView())
        }

        findViewById<TextView>(R.id.openTv).apply {
            // The starting button state comes from SignRemindHelper.isReminderSet for the activity
            // passed in the Builder.
            if (!SignRemindHelper.isReminderSet(this@MyTomorrowSignBalanceDialog.activity)) {
                text = "提醒我"
                this@MyTomorrowSignBalanceDialog.findViewById<View>(R.id.openIv).setOnClickListener { onCalendarClick(this@MyTomorrowSignBalanceDialog) }
            } else {
                text = "明日再来"
                this@MyTomorrowSignBalanceDialog.findViewById<View>(R.id.openIv).setOnClickListener { onLaterButtonClick(this@MyTomorrowSignBalanceDialog) }
            }
        }
    }

    override fun onDismiss() {
        // Unregistering before super.onDismiss and the callback keeps later reminder events from
        // reaching this dismissed dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDismiss()
        val callback = dismissCallback
        dismissCallback = InvokeCallback { }
        callback.invoke(2)
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    private fun onCloseClick(dialog : MyTomorrowSignBalanceDialog) {
        dismissWithResult(0)
    }

    private fun onCalendarClick(dialog : MyTomorrowSignBalanceDialog) {
        // ClickUtils.canClick drops rapid repeat taps so that the reminder flow is not started
        // several times in a burst.
        if (!ClickUtils.canClick()) {
            return
        }
        SignRemindHelper().start(39321, activity, true)
    }

    private fun onAddCalendarClick(dialog : MyTomorrowSignBalanceDialog) {
        // Used as the retry handler after a failed add. Unlike onCalendarClick, it starts the
        // reminder flow without the repeat-tap check.
        SignRemindHelper().start(39321, activity, true)
    }

    private fun onLaterButtonClick(dialog : MyTomorrowSignBalanceDialog) {
        dismissWithResult(1)
    }

    /**
     * This is the same no-op swap as in onDismiss, done before dismiss so that the 2 sent there
     * cannot replace this code.
     */
    private fun dismissWithResult(code: Int) {
        val callback = dismissCallback
        dismissCallback = InvokeCallback { }
        dismiss()
        callback.invoke(code)
    }

    private fun loadAd(view: View) {
        val adContainer = view.findViewById<FrameLayout>(R.id.adContainerFly) ?: return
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

    /**
     * Delivered on the main thread, so it can update views directly. It ignores null events and
     * events that arrive while the dialog is not showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignCalendarRemindEvent(event: SignCalendarRemindEvent?) {
        event ?: return
        if (!this@MyTomorrowSignBalanceDialog.isShow()) {
            return
        }

        // Success switches the button to the dismiss-with-1 action. Failure restores the reminder
        // label and points the button at the retry handler.
        if (event.isSuccess()) {
            ToastUtils.showShort("已成功添加至日历")
            findViewById<TextView>(R.id.openTv).text = "明日再来"
            findViewById<View>(R.id.openIv).setOnClickListener { onLaterClick(this@MyTomorrowSignBalanceDialog) }
        } else {
            ToastUtils.showShort("添加失败！")
            findViewById<TextView>(R.id.openTv).text = "提醒我"
            findViewById<View>(R.id.openIv).setOnClickListener { onAddCalendarClick(this@MyTomorrowSignBalanceDialog) }
        }
    }

    private fun onLaterClick(dialog : MyTomorrowSignBalanceDialog) {
        dismissWithResult(1)
    }
}
