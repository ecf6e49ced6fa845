/*
 * Sends the withdrawal's safety checks and the ATM unlock through atmPost, each with the user's
 * uid. VerifyModel reports to AtmWithDrawPresenter and splits captcha failures: CODE_VERIFY_OUT
 * becomes an error bean marked out and carrying the server's message, and any other code goes to
 * onError. UnlockRequest reports to a ResultCallback with request code 0 on success.
 */
package unnamed

import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.qcjb.YIDunAuthBean
import com.garrilix.walk.home.model.atmPost
import com.garrilix.walk.home.presenter.AtmWithDrawPresenter

/** The safety checks: the captcha's validate token, and the one-tap phone check's tokens (request 211). */
class VerifyModel(private val presenter: AtmWithDrawPresenter) {

    fun verify(uid: String, validate: String, captchaId: String) =
        atmPost("withdraw/captcha_verify", hashMapOf("uid" to uid, "validate" to validate, "captchaId" to captchaId), YiDunVerifyBean::class.java,
            { presenter.onYiDunVerifySuccess(it) }, { msg, code ->
                if (code == CODE_VERIFY_OUT) presenter.onYiDunVerifyError(YiDunVerifyErrorBean().apply {
                    captcha_verify_out = true
                    captcha_verify_out_text = msg
                }) else presenter.onError(msg, code)
            })

    fun auth(uid: String, token: String, accessToken: String) =
        atmPost("withdraw/phone_verify", hashMapOf("uid" to uid, "token" to token, "accessToken" to accessToken), YIDunAuthBean::class.java,
            { presenter.onAuthSuccess(it, 211) }, { msg, code -> presenter.onError(msg, code) })

    companion object {
        /** The server's answer to too many failed captchas. */
        const val CODE_VERIFY_OUT = 3101
    }
}

/** Unlocks an ATM withdrawal. */
class UnlockRequest(private val callback: ResultCallback<Any>) {
    fun execute(uid: String, id: String) =
        atmPost("atm/unlock", hashMapOf("uid" to uid, "id" to id), Any::class.java, { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}
