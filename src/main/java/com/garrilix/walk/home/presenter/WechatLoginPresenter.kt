/*
 * Starts WeChat authorization and sends its code over EventBus with the caller's position.
 * Separately, it exchanges a code on the server, logs the user in and tells the listener.
 */
package com.garrilix.walk.home.presenter

import android.app.Activity
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.network.HttpHelper
import org.greenrobot.eventbus.EventBus
import signin.SignInServices
import unnamed.UserManager
import unnamed.WechatLoginListener

/**
 * WeChat login: WeChat answers an auth code as a BindWXEvent tagged with the request's position;
 * the code is then bound to the user on the server.
 */
class WechatLoginPresenter(private val activity: Activity, private val listener: WechatLoginListener) {

    fun requestLogin(position: String) {
        SignInServices.authorizeWeChat { code -> EventBus.getDefault().post(BindWXEvent(code, position)) }
    }

    fun bindWechatCode(code: String) {
        HttpHelper().post("user/wechat_login", hashMapOf<String, Any>("code" to code), WechatBean::class.java, 0,
            object : HttpHelper.NetCallback<WechatBean> {
                override fun onNetResult(result: WechatBean?, requestCode: Int, msg: String?) {
                    // Once the activity is destroyed the answer is dropped, so the listener is
                    // never called for a dead page.
                    if (activity.isDestroyed) return
                    if (result == null) return listener.onWechatLoginFailed(msg ?: "")
                    // The user is logged in before the listener hears of success, so the listener
                    // can already read the new session.
                    UserManager.getInstance().login(result.uid, result.token, result.nickname)
                    listener.onWechatLoginSuccess(result)
                }

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                    if (!activity.isDestroyed) listener.onWechatLoginFailed(msg ?: "")
                }
            })
    }
}
