/*
 * View model for the level wallet; each request is sent with atmPost and its outcome posted to a
 * private MutableLiveData that callers reach through the getters. WeChat binding is two steps:
 * requestWxAuth posts the auth code as a BindWXEvent, and bindWx sends such a code to the server.
 * joinLimitedActivity and takeLives hit the same win/ endpoints as the challenge page's view
 * model.
 */
package com.garrilix.answer.mvvm.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.qcjb.YIDunAuthBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.AdPosition
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiResponse
import com.garrilix.walk.home.model.atmPost
import org.greenrobot.eventbus.EventBus
import signin.SignInServices
import unnamed.VerifyModel
import unnamed.WalletPresenter

/**
 * The level wallet's data and requests: the wallet, the withdrawal in two passes, joining the
 * challenge, lives by video, WeChat binding, the phone and captcha checks. A refused request is
 * toasted and its result posted empty.
 */
class UserWalletViewModel : ViewModel() {

    private val walletData = MutableLiveData<ApiResponse<AnswerWithdrawBean.Result>?>()
    private val withdrawResult = MutableLiveData<WithdrawResultBean.Result?>()
    private val joinActivityResult = MutableLiveData<String?>()
    private val takeLivesResult = MutableLiveData<TakeLivesBean.Result?>()
    private val bindWxResult = MutableLiveData<Boolean>()
    private val phoneVerifyResult = MutableLiveData<Boolean>()
    private val captchaVerifyResult = MutableLiveData<YiDunVerifyBean>()
    private val captchaErrorResult = MutableLiveData<YiDunVerifyErrorBean?>()

    /**
     * The getters hand out the MutableLiveData itself, so callers can also set it.
     */
    fun getWalletData() = walletData
    fun getWithdrawResult() = withdrawResult
    fun getJoinActivityResult() = joinActivityResult
    fun getTakeLivesResult() = takeLivesResult
    fun getBindWxResult() = bindWxResult
    fun getPhoneVerifyResult() = phoneVerifyResult
    fun getCaptchaVerifyResult() = captchaVerifyResult
    fun getCaptchaErrorResult() = captchaErrorResult

    /**
     * Success is wrapped as code 0 with an empty message; a refusal keeps the server's code and
     * message with null data, and is not toasted.
     */
    fun requestWalletData() = atmPost("wallet/level", HashMap(), AnswerWithdrawBean.Result::class.java,
        { walletData.value = ApiResponse(0, "", it) }, { msg, code -> walletData.value = ApiResponse(code, msg, null) })

    /** WeChat's auth: its code comes back as a BindWXEvent for the wallet page. */
    fun requestWxAuth(activity: Activity) = SignInServices.authorizeWeChat { code ->
        if (!activity.isDestroyed) EventBus.getDefault().post(BindWXEvent(code, "" + AdPosition.WALLET_PAGE))
    }

    /**
     * A null code is sent as an empty string; a refusal posts false without a toast.
     */
    fun bindWx(code: String?) = atmPost("withdraw/bind_wechat", hashMapOf("code" to (code ?: "")), WechatBean::class.java,
        { bindWxResult.value = true }, { _, _ -> bindWxResult.value = false })

    /** Pass "1" checks the withdrawal, "2" pays it; type 1 WeChat, 2 Alipay. */
    fun withdraw(pass: String, withdrawId: String, type: String) =
        atmPost("wallet/level_withdraw", hashMapOf("pass" to pass, "withdraw_id" to withdrawId, "type" to type), WithdrawResultBean.Result::class.java,
            { withdrawResult.value = it }, { msg, _ -> refused(msg) { withdrawResult.value = null } })

    /**
     * Posts "1" on success and null after the toast.
     */
    fun joinLimitedActivity() = atmPost("win/enroll", HashMap(), Any::class.java, { joinActivityResult.value = "1" }, { msg, _ -> refused(msg) { joinActivityResult.value = null } })

    /**
     * A refusal toasts and posts null, so an observer must allow an empty result.
     */
    fun takeLives() = atmPost("win/take_lives", HashMap(), TakeLivesBean.Result::class.java,
        { takeLivesResult.value = it }, { msg, _ -> refused(msg) { takeLivesResult.value = null } })

    /**
     * A refused phone check posts false silently.
     */
    fun verifyPhone(token: String, accessToken: String) = atmPost("withdraw/phone_verify", hashMapOf("token" to token, "accessToken" to accessToken),
        YIDunAuthBean::class.java, { phoneVerifyResult.value = true }, { _, _ -> phoneVerifyResult.value = false })

    /**
     * CODE_VERIFY_OUT turns the message into a YiDunVerifyErrorBean for captchaErrorResult through
     * WalletPresenter.verifyOut; other refusals are only toasted.
     */
    fun verifyCaptcha(validate: String, captchaId: String) = atmPost("withdraw/captcha_verify", hashMapOf("validate" to validate, "captchaId" to captchaId),
        YiDunVerifyBean::class.java, { captchaVerifyResult.value = it },
        { msg, code -> if (code == VerifyModel.CODE_VERIFY_OUT) captchaErrorResult.value = WalletPresenter.verifyOut(msg) else ToastHelper.showToast(msg) })

    /**
     * The server's error bean goes to the same captchaErrorResult that a verify-out uses.
     */
    fun reportCaptchaFailed() = atmPost("withdraw/captcha_fail", HashMap(), YiDunVerifyErrorBean::class.java,
        { captchaErrorResult.value = it }, { msg, _ -> ToastHelper.showToast(msg) })

    /**
     * Toast first, then the empty result, so observers react after the message.
     */
    private fun refused(msg: String, post: () -> Unit) {
        ToastHelper.showToast(msg)
        post()
    }
}
