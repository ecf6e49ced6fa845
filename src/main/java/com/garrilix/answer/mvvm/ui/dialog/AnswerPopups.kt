/*
 * Defines the quiz's MessagePopup dialogs. Each one fixes its title, text and button label and
 * turns its confirm or close into a callback, a view-model call or an ad. In AnswerResultDialog a
 * null result shows 0 chances left. The withdraw-way dialog reuses WithdrawSelectPayTypeDialog and
 * forwards only a nonzero choice, as its string.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.app.Activity
import android.view.View
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.answer.mvvm.viewmodel.AnswerWinHomeViewModel
import com.garrilix.common.auth.yidun.YiDunWrapper
import com.garrilix.common.bean.qcjb.AnswerQYResultBean
import com.garrilix.common.dialog.MessagePopup
import com.garrilix.common.helper.ToastHelper
import unnamed.AdCallback
import unnamed.AdRequest

/** The limited-time challenge: join it (onConfirm), read its rules (the text), or close. */
class LimitedActivityDialog(activity: Activity, private val listener: OnActionListener) :
    MessagePopup(activity, "限时闯关活动", "报名参加闯关，最高可得1000元现金<br/><u>查看活动规则</u>", "立即报名") {

    /**
     * The dialog only reports these actions; what joining or reading the rules does is up to the
     * host.
     */
    interface OnActionListener {
        fun onDismiss()
        fun onRuleClick()
        fun onConfirm()
    }

    override fun onCreate() {
        super.onCreate()
        // The rule link is the popup's whole text view, so a tap anywhere on the text opens the
        // rules; it is set in onCreate, once the views exist.
        findViewById<View>(com.garrilix.common.R.id.popup_text).setOnClickListener { listener.onRuleClick() }
    }

    override fun onConfirm(view: View) = listener.onConfirm()

    override fun onClose(view: View) {
        // Dismisses before telling the listener, so its onDismiss runs with the dialog already
        // closed.
        dismiss()
        listener.onDismiss()
    }
}

/** Out of lives: a reward video gives one (onConfirm once it has been watched). */
class EnergyOverDialog(private val activity: Activity, onConfirm: () -> Unit) :
    MessagePopup(activity, "体力不足", "观看一段视频，免费领取体力", "免费领取") {

    private val afterVideo = onConfirm

    /**
     * Confirming does not dismiss the popup; the callback is handed to the ad request instead of
     * being run here.
     */
    override fun onConfirm(view: View) {
        val request = AdRequest(activity, 5000)
        request.setCallback(afterVideo)
        BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.build(), AdCallback(request))
    }
}

/** The challenge is over with no round left: the button goes back to answering. */
class FinalPassFailDialog(activity: Activity, private val callback: () -> Unit) :
    MessagePopup(activity, "闯关失败", "本次闯关活动已结束，继续答题赚钱吧", "继续答题") {

    override fun onConfirm(view: View) = callback()
}

/**
 * A challenge round's result: type 0, the round is over and another can be entered (the button
 * reports 0); type 1, the round failed and its money can be withdrawn (reports 1). Closing tells
 * payWayCallback.
 */
class AnswerResultDialog(
    context: Activity,
    private val dialogType: Int,
    result: AnswerQYResultBean.Result?,
    private val clickCallback: (Int) -> Unit,
    private val payWayCallback: () -> Unit
) : MessagePopup(
    context,
    if (dialogType == 0) "本轮闯关已结束" else "闯关未完成",
    if (dialogType == 0) "再次报名，继续闯关赢千元" else "闯过的关卡奖励可以提现，还有${result?.bm_surplus_count ?: 0}次闯关机会",
    if (dialogType == 0) "再次报名" else "去提现"
) {

    override fun onConfirm(view: View) {
        dismiss()
        clickCallback(dialogType)
    }

    override fun onClose(view: View) {
        dismiss()
        payWayCallback()
    }
}

/** The security check before the round's money is paid: the phone bound by the one-tap check. */
class PassSecurityVerificationDialog(activity: Activity, private val viewModel: AnswerWinHomeViewModel) :
    MessagePopup(activity, "安全验证", "为了您的账户安全，提现前请先绑定本机手机号", "一键绑定") {

    /**
     * If either the token or the access token from the one-tap check is empty, a failure toast is
     * shown; only when both are non-empty is the phone bound.
     */
    override fun onConfirm(view: View) = YiDunWrapper.getInstance().requestToken { token, accessToken ->
        if (token.isEmpty() || accessToken.isEmpty()) ToastHelper.showToast("本机号码认证失败") else viewModel.bindPhone(token, accessToken)
    }
}

/** Where the round's money goes: the picked way (1 WeChat, 2 Alipay) is withdrawn to. */
class PassSelectWithdrawWayDialog(activity: Activity, viewModel: AnswerWinHomeViewModel) :
    WithdrawSelectPayTypeDialog(activity, 0.0, { way -> if (way != 0) viewModel.applyWithdraw(way.toString()) })
