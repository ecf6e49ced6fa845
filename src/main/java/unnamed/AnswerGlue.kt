/*
 * Gathers the quiz side's listener interfaces, a guide hint view, the device id and the requests
 * behind the wallet and withdrawal screens. Each presenter wraps atmPost with a path and
 * parameters and routes the answer: WalletPresenter to its view, the others to a ResultCallback.
 * The captcha check treats VerifyModel.CODE_VERIFY_OUT as its own outcome rather than a plain
 * failure, turning it into an error bean that carries the server's message.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component
import com.garrilix.answer.view.UserWalletView
import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.ccy.LiveBean
import com.garrilix.common.bean.ccy.RuleBean
import com.garrilix.common.bean.qcjb.YIDunAuthBean
import com.garrilix.common.bean.tx.UserWalletBean
import com.garrilix.common.bean.tx.UserWithdrawResultBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.utils.ToastUtils
import com.garrilix.walk.home.model.atmPost
import org.greenrobot.eventbus.EventBus
import signin.SignInServices

/** What the quiz's result panel asks of its page. */
interface AnswerDoneListener {
    fun getUserInfo()
    fun onTopRedPackageClick()
    fun onAnswerDoneClose()

    /** The next question; revive true answers the same one again. */
    fun nextQuestion(revive: Boolean)
}

/** What the result panel's lives and red packets ask of its page. */
interface AnswerActionListener {
    fun openRedPackage(index: String)
    fun showLifeCpAd()
    fun openLifeUrl(url: String?)
    fun onNoLife(live: LiveBean?)
}

/** What the wallet view asks of the screen holding it. */
interface WalletViewCallback {
    fun openUrl(url: String?)
    fun showAd()
    fun showRuleDialog(rule: RuleBean)
}

/** A dialog closed: type 0 after a paid withdrawal, 1 otherwise. */
fun interface DismissCallback {
    fun onDismiss(type: Int)
}

/** The transfer-failed dialog's retry. */
fun interface TxFailListener {
    fun onRetry()
}

/** The guide's hint under the row it points at. */
class GuideComponent : Component {
    /**
     * Builds a new centered white TextView on each call, with no layout params of its own.
     */
    override fun getView(inflater: LayoutInflater): View = TextView(inflater.context).apply {
        text = "点这里领取提现"
        setTextColor(Color.WHITE)
        textSize = 16f
        gravity = Gravity.CENTER
    }
}

/** This device's id, made once and kept. */
class DeviceManager private constructor() {
    /**
     * Returns the stored id. When none is stored, it first makes a random UUID and stores it, so
     * every later call returns that same value.
     */
    fun getDeviceId(): String = SpUtils.getString(KEY, null) ?: java.util.UUID.randomUUID().toString().also { SpUtils.putString(KEY, it) }

    companion object {
        private const val KEY = "KEY_DEVICE_ID"
        /**
         * Created together with the companion, so getInstance never returns null.
         */
        private val INSTANCE = DeviceManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/** Counts a page's view being made. */
object PageLoadHelper {
    @JvmStatic
    fun onViewCreated() = EventTracker.getInstance().onEvent(null, "page_load")
}

/**
 * The quiz wallet's requests: its data (load for a callback, refreshWallet for the wallet view),
 * the withdrawal, WeChat binding, and the captcha and phone checks; the wallet view hears each
 * answer through its on* methods.
 */
class WalletPresenter(private val callback: ResultCallback<UserWalletBean>?) {

    /**
     * Lets the wallet view create one without a callback; load's answers then go nowhere, and only
     * the view methods get results.
     */
    constructor() : this(null)

    /** The wallet view the answers go to. */
    var view: UserWalletView? = null

    /**
     * Sends an empty body; the callback gets request code 0 on success and the server's own code
     * on failure.
     */
    fun load() = atmPost("wallet/data", HashMap(), UserWalletBean::class.java, { callback?.onSuccess(it, 0) }, { msg, code -> callback?.onError(msg, code) })

    /**
     * Makes the same request as load, but the result feeds the view, and a failure only shows a
     * toast.
     */
    fun refreshWallet() = atmPost("wallet/data", HashMap(), UserWalletBean::class.java, { view?.onWalletLoaded(it) }, { msg, _ -> ToastUtils.showShort(msg) })

    /**
     * The channel is fixed to "1" here, whereas WithdrawPresenter takes it from its caller.
     */
    fun submitWithdraw(withdrawId: String, action: String) =
        atmPost("wallet/withdraw", hashMapOf("withdraw_id" to withdrawId, "action" to action, "channel" to "1"), UserWithdrawResultBean::class.java,
            { view?.onWithdrawResult(it) }, { msg, code -> view?.onWithdrawError(code, msg) })

    /**
     * A failed bind still calls onWechatBound, without a bean, so the view hears back either way.
     */
    fun bindWechat() = SignInServices.authorizeWeChat { code ->
        atmPost("withdraw/bind_wechat", hashMapOf("code" to code), WechatBean::class.java, { view?.onWechatBound(it) }, { _, _ -> view?.onWechatBound() })
    }

    /**
     * A bean whose isResult is false shows a toast. The out-of-tries code becomes an error bean
     * for the view, and any other failure shows a toast of the server's message.
     */
    fun submitCaptcha(validate: String, captchaId: String?) =
        atmPost("withdraw/captcha_verify", hashMapOf("validate" to validate, "captchaId" to (captchaId ?: "")), YiDunVerifyBean::class.java,
            { if (it.isResult()) view?.onServerVerifyPassed() else ToastUtils.showShort("验证失败，请重新验证!") },
            { msg, code -> if (code == VerifyModel.CODE_VERIFY_OUT) view?.onYiDunVerifyError(verifyOut(msg)) else ToastUtils.showShort(msg) })

    /**
     * Passes the server's error bean to the same view method that the out-of-tries captcha case
     * uses.
     */
    fun onCaptchaFailed() = atmPost("withdraw/captcha_fail", HashMap(), YiDunVerifyErrorBean::class.java, { view?.onYiDunVerifyError(it) }, { msg, _ -> ToastUtils.showShort(msg) })

    /**
     * The ticket goes up under the accessToken key, and failures carry the server's code to the
     * view.
     */
    fun submitPhoneVerify(token: String, ticket: String) =
        atmPost("withdraw/phone_verify", hashMapOf("token" to token, "accessToken" to ticket), YIDunAuthBean::class.java,
            { view?.onPhoneVerified() }, { msg, code -> view?.onYiDunFailed(msg, code) })

    companion object {
        /** The server's refusal of one more captcha, as its error bean. */
        fun verifyOut(msg: String) = YiDunVerifyErrorBean().apply {
            captcha_verify_out = true
            captcha_verify_out_text = msg
        }
    }
}

/** A quiz wallet withdrawal: the amount's id, the pass ("1" checks, "2" pays) and the channel (1 WeChat, 2 Alipay). */
class WithdrawPresenter(private val callback: ResultCallback<UserWithdrawResultBean>) {
    /**
     * Posts the id, action and channel; success reports request code 0 and failure the server's
     * own code.
     */
    fun withdraw(id: String, action: String, extra: String, channel: String, source: String) =
        atmPost("wallet/withdraw", hashMapOf("withdraw_id" to id, "action" to action, "channel" to channel), UserWithdrawResultBean::class.java,
            { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}

/** The captcha's validate token checked on the server; reset reports a failed captcha. */
class CaptchaPresenter(private val callback: ResultCallback<Any>) {
    /**
     * Unlike WalletPresenter.submitCaptcha, the out-of-tries failure arrives through onSuccess,
     * with the error bean and that code, so callers must check the code or the bean's type. A null
     * captchaId is sent as an empty string.
     */
    fun verify(validate: String, captchaId: String?) =
        atmPost("withdraw/captcha_verify", hashMapOf("validate" to validate, "captchaId" to (captchaId ?: "")), YiDunVerifyBean::class.java,
            { callback.onSuccess(it, 0) },
            { msg, code -> if (code == VerifyModel.CODE_VERIFY_OUT) callback.onSuccess(WalletPresenter.verifyOut(msg), code) else callback.onError(msg, code) })

    /**
     * On success, passes the server's error bean on with request code 0.
     */
    fun reset() = atmPost("withdraw/captcha_fail", HashMap(), YiDunVerifyErrorBean::class.java, { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}

/** The one-tap phone check's tokens checked on the server; passed answers 211. */
class PhoneAuthPresenter(private val callback: ResultCallback<Any>) {
    /**
     * Note the mapping: validate goes up as token, and token goes up as accessToken, with the
     * device id alongside.
     */
    fun auth(deviceId: String, validate: String, token: String) =
        atmPost("withdraw/phone_verify", hashMapOf("deviceId" to deviceId, "token" to validate, "accessToken" to token), YIDunAuthBean::class.java,
            { callback.onSuccess(it, 211) }, { msg, code -> callback.onError(msg, code) })
}

/**
 * Binds WeChat to the user's withdrawals: WeChat's auth code comes back as a BindWXEvent for the
 * position that asked (as WeChat's own entry screen posts it); submitCode binds it on the server.
 */
class WxBindPresenter(private val activity: Activity?, private val listener: WechatLoginListener) {

    fun isWxInstalled() = true

    /**
     * Does not call the server: it posts the code with the position on EventBus, and submitCode
     * does the binding.
     */
    fun requestBind(position: String) = SignInServices.authorizeWeChat { code -> EventBus.getDefault().post(BindWXEvent(code, position)) }

    /**
     * A null code is sent as an empty string. The listener is skipped only when an activity is
     * given and has been destroyed, so a null activity always hears back.
     */
    fun submitCode(code: String?) = atmPost("withdraw/bind_wechat", hashMapOf("code" to (code ?: "")), WechatBean::class.java,
        { if (activity?.isDestroyed != true) listener.onWechatLoginSuccess(it) }, { msg, _ -> if (activity?.isDestroyed != true) listener.onWechatLoginFailed(msg) })
}
