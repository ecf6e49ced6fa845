package unnamed

import android.app.Activity
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.network.HttpHelper
import signin.SignInServices

/** Alipay login: Alipay answers an auth code, which is bound to the user on the server; that account becomes this device's user. */
class AlipayLoginPresenter(private val activity: Activity, private val listener: AlipayLoginListener) {

    fun login() {
        SignInServices.authorizeAlipay { code ->
            HttpHelper().post("user/alipay_login", hashMapOf<String, Any>("code" to code), WechatBean::class.java, 0,
                object : HttpHelper.NetCallback<WechatBean> {
                    override fun onNetResult(result: WechatBean?, requestCode: Int, msg: String?) {
                        if (activity.isDestroyed) return
                        if (result == null) return listener.onAlipayLoginFailed(msg ?: "")
                        UserManager.getInstance().login(result.uid, result.token, result.nickname)
                        listener.onAlipayLoginSuccess()
                    }

                    override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                        if (!activity.isDestroyed) listener.onAlipayLoginFailed(msg ?: "")
                    }
                })
        }
    }
}
