package unnamed

import android.app.Activity
import com.garrilix.common.network.HttpHelper
import signin.SignInServices

/** Alipay login: Alipay answers an auth code, which is bound to the user on the server. */
class AlipayLoginPresenter(private val activity: Activity, private val listener: AlipayLoginListener) {

    fun login() {
        SignInServices.authorizeAlipay { code ->
            HttpHelper().post("user/alipay_login", hashMapOf<String, Any>("code" to code), Any::class.java, 0,
                object : HttpHelper.NetCallback<Any> {
                    override fun onNetResult(result: Any?, requestCode: Int, msg: String?) {
                        if (!activity.isDestroyed) listener.onAlipayLoginSuccess()
                    }

                    override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                        if (!activity.isDestroyed) listener.onAlipayLoginFailed(msg ?: "")
                    }
                })
        }
    }
}
