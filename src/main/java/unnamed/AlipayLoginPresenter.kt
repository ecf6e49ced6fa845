/*
 * Runs Alipay authorization through SignInServices and sends the resulting code to the server in
 * one of two ways. login posts it with HttpHelper to user/alipay_login and, when a bean comes
 * back, signs the user in through UserManager. bindAlipay posts it to withdraw/bind_alipay through
 * atmPost. Both report to the listener, except once the context's activity has been destroyed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.network.HttpHelper
import signin.SignInServices

/**
 * Alipay: login trades Alipay's auth code for the account it signs in (that account becomes this
 * device's user); startAuth and bindAlipay bind Alipay to the signed-in user's withdrawals.
 */
class AlipayLoginPresenter(private val context: Context?, private val listener: AlipayLoginListener) {

    /**
     * False for a null context or one that is not an activity, so such callers always get their
     * answers.
     */
    private val destroyed get() = (context as? Activity)?.isDestroyed == true

    fun login() {
        SignInServices.authorizeAlipay { code ->
            HttpHelper().post("user/alipay_login", hashMapOf<String, Any>("code" to code), WechatBean::class.java, 0,
                object : HttpHelper.NetCallback<WechatBean> {
                    override fun onNetResult(result: WechatBean?, requestCode: Int, msg: String?) {
                        if (destroyed) return
                        // A null bean counts as a failure even though the request itself came
                        // back, and a null message becomes an empty string.
                        if (result == null) return listener.onAlipayLoginFailed(msg ?: "")
                        UserManager.getInstance().login(result.uid, result.token, result.nickname)
                        listener.onAlipayLoginSuccess()
                    }

                    override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                        if (!destroyed) listener.onAlipayLoginFailed(msg ?: "")
                    }
                })
        }
    }

    fun startAuth() = SignInServices.authorizeAlipay { code -> bindAlipay(code) }

    fun bindAlipay(code: String) = com.garrilix.walk.home.model.atmPost("withdraw/bind_alipay", hashMapOf("code" to code), Any::class.java,
        { if (!destroyed) listener.onAlipayLoginSuccess() }, { msg, _ -> if (!destroyed) listener.onAlipayLoginFailed(msg) })
}
