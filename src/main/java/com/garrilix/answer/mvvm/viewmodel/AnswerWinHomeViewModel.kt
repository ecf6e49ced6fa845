/*
 * View model for the 赢千元 challenge page: every request goes through atmPost and lands in one
 * LiveData per request. Refusals are handled three ways: homeData carries the error in a
 * ResultState, refused toasts and then posts a failure value (null or false) so waiting observers
 * still hear back, and the rest only toast, leaving their LiveData unchanged. A refused phone
 * check posts false with no toast.
 */
package com.garrilix.answer.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.qcjb.AnswerQYResultBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YIDunAuthBean
import com.garrilix.common.bean.xyjb.AnswerWinHomeBean
import com.garrilix.common.bean.xyjb.WithdrawInfoBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ResultState
import com.garrilix.walk.home.model.atmPost
import unnamed.VerifyModel
import unnamed.WalletPresenter

/**
 * The 赢千元 page's data and requests: the challenge's home and withdraw grid, enrolling, lives by
 * video, the round's result, the withdrawal in two steps with its checks and bindings, the
 * security check (binding the phone) and the result's withdrawal. A refused request is toasted.
 */
class AnswerWinHomeViewModel : ViewModel() {

    /** Alipay's signed auth string for binding Alipay. */
    class AuthInfo {
        var auth_str: String? = null
    }

    /**
     * Null until the first load; afterwards success or error for the latest load.
     */
    val homeData = MutableLiveData<ResultState<AnswerWinHomeBean>?>()
    val withdrawInfo = MutableLiveData<WithdrawInfoBean?>()
    /**
     * "1" after a successful enroll, null after a refused one.
     */
    val enrollResult = MutableLiveData<String?>()
    val takeLivesResult = MutableLiveData<TakeLivesBean.Result?>()
    val challengeResult = MutableLiveData<AnswerQYResultBean.Result?>()
    val bindPhoneResult = MutableLiveData<Boolean>()
    val alipayAuthInfo = MutableLiveData<AuthInfo?>()
    val phoneVerifyResult = MutableLiveData<Boolean>()
    val captchaVerifyResult = MutableLiveData<YiDunVerifyBean>()
    val captchaVerifyError = MutableLiveData<YiDunVerifyErrorBean?>()
    val withdrawResult = MutableLiveData<WithdrawResultBean.Result?>()
    val applyWithdrawResult = MutableLiveData<Boolean>()
    val finalPassResult = MutableLiveData<Boolean>()

    fun loadHomeData() = atmPost("win/home", HashMap(), AnswerWinHomeBean::class.java,
        { homeData.value = ResultState.success(it) }, { msg, _ -> homeData.value = ResultState.error(msg) })

    fun loadWithdrawInfo() = atmPost("win/withdraw_info", HashMap(), WithdrawInfoBean::class.java, { withdrawInfo.value = it }, { msg, _ -> ToastHelper.showToast(msg) })

    /**
     * The server's body is ignored; only success matters.
     */
    fun enroll() = atmPost("win/enroll", HashMap(), Any::class.java, { enrollResult.value = "1" }, { msg, _ -> refused(msg) { enrollResult.value = null } })

    fun takeLives() = atmPost("win/take_lives", HashMap(), TakeLivesBean.Result::class.java,
        { takeLivesResult.value = it }, { msg, _ -> refused(msg) { takeLivesResult.value = null } })

    /**
     * withdrawInfo, challengeResult and withdrawResult keep their old values on a refusal.
     */
    fun requestChallengeResult() = atmPost("win/result", HashMap(), AnswerQYResultBean.Result::class.java, { challengeResult.value = it }, { msg, _ -> ToastHelper.showToast(msg) })

    /**
     * true once the server accepts the final fail, false after a refusal is toasted.
     */
    fun confirmFinalPassFail() = atmPost("win/final_fail", HashMap(), Any::class.java, { finalPassResult.value = true }, { msg, _ -> refused(msg) { finalPassResult.value = false } })

    /** Step "1" checks the withdrawal, "2" pays it; payWay 1 WeChat, 2 Alipay. */
    fun withdraw(step: String, withdrawId: String, payWay: String) =
        atmPost("win/withdraw", hashMapOf("step" to step, "withdraw_id" to withdrawId, "pay_way" to payWay), WithdrawResultBean.Result::class.java,
            { withdrawResult.value = it }, { msg, _ -> ToastHelper.showToast(msg) })

    fun verifyPhone(token: String, accessToken: String) = atmPost("withdraw/phone_verify", hashMapOf("token" to token, "accessToken" to accessToken),
        YIDunAuthBean::class.java, { phoneVerifyResult.value = true }, { _, _ -> phoneVerifyResult.value = false })

    /** The security check of the round's result: the phone's one-tap tokens bind it. */
    fun bindPhone(token: String, accessToken: String) = atmPost("win/bind_phone", hashMapOf("token" to token, "accessToken" to accessToken),
        Any::class.java, { bindPhoneResult.value = true }, { msg, _ -> refused(msg) { bindPhoneResult.value = false } })

    /**
     * Only CODE_VERIFY_OUT routes the message through WalletPresenter.verifyOut into
     * captchaVerifyError; any other code is just toasted.
     */
    fun verifyCaptcha(validate: String, captchaId: String) = atmPost("withdraw/captcha_verify", hashMapOf("validate" to validate, "captchaId" to captchaId),
        YiDunVerifyBean::class.java, { captchaVerifyResult.value = it },
        { msg, code -> if (code == VerifyModel.CODE_VERIFY_OUT) captchaVerifyError.value = WalletPresenter.verifyOut(msg) else ToastHelper.showToast(msg) })

    /**
     * Reports a failed captcha; the server's reply lands in the same captchaVerifyError as a
     * verify-out.
     */
    fun onCaptchaFailed() = atmPost("withdraw/captcha_fail", HashMap(), YiDunVerifyErrorBean::class.java, { captchaVerifyError.value = it }, { msg, _ -> ToastHelper.showToast(msg) })

    /**
     * A refused request only toasts, so alipayAuthInfo keeps its earlier value.
     */
    fun requestAlipayAuth() = atmPost("win/alipay_auth", HashMap(), AuthInfo::class.java, { alipayAuthInfo.value = it }, { msg, _ -> ToastHelper.showToast(msg) })

    /** The round's money to way ("1" WeChat, "2" Alipay). */
    fun applyWithdraw(way: String) = atmPost("win/apply_withdraw", hashMapOf("way" to way), Any::class.java,
        { applyWithdrawResult.value = true }, { msg, _ -> refused(msg) { applyWithdrawResult.value = false } })

    /**
     * Toasts before posting, so the observer runs after the message is shown.
     */
    private fun refused(msg: String, post: () -> Unit) {
        ToastHelper.showToast(msg)
        post()
    }
}
