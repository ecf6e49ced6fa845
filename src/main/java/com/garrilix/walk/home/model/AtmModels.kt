/*
 * Sends the ATM withdrawal page's requests through atmPost, which adds the user's id, posts, and
 * splits the answer into a success value or a message with a code. The model classes report to an
 * AtmWithDrawPresenter and the request classes to a ResultCallback. Each call stands alone, except
 * that AccountModel.bind reloads the page state after a binding succeeds.
 */
package com.garrilix.walk.home.model

import com.garrilix.common.bean.BaseRequestModel
import com.garrilix.common.bean.qcjb.SignupActivityBean
import com.garrilix.common.bean.walk.UserInfo
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.home.presenter.AtmWithDrawPresenter
import unnamed.ResultCallback
import unnamed.UserManager

/** Posts params (with the user's id) to path and answers type, or the refusal's message and code. */
internal fun <T> atmPost(path: String, params: HashMap<String, Any>, type: Class<T>, done: (T) -> Unit, failed: (String, Int) -> Unit) {
    // putIfAbsent keeps a uid the caller already put in params, so loadStatus, upload and sign
    // send the id they were given, while the others get the logged-in user's; the caller's map is
    // changed in place.
    params.putIfAbsent("uid", UserManager.getInstance().getUserId())
    HttpHelper().post(path, params, type, 0, object : HttpHelper.NetCallback<T> {
        override fun onNetResult(result: T?, requestCode: Int, msg: String?) {
            // A null result counts as a refusal even without a network error, and a null message
            // becomes an empty string.
            if (result != null) done(result) else failed(msg ?: "", requestCode)
        }

        // Network and server errors take the same path; isNetWorkError is not passed on.
        override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) = failed(msg ?: "", requestCode)
    })
}

/** The ATM page's state for the user (request 111). */
class TaskModel(private val presenter: AtmWithDrawPresenter) {
    /**
     * Success always reaches onUserInfo with the fixed code 111, while a failure passes
     * reportError the code the request answered with.
     */
    fun loadStatus(uid: String, type: String) =
        atmPost("atm/status", hashMapOf("uid" to uid, "type" to type), UserInfo::class.java, { presenter.onUserInfo(it, 111) }, { msg, code -> presenter.reportError(msg, code) })
}

/** The ATM withdrawal: the account holder, the red packet code, the account and the amount. */
class UploadModel(private val presenter: AtmWithDrawPresenter) {
    /**
     * appPrice is sent under the key money; success reaches onSuccess with the fixed code 200, and
     * failure goes to onError.
     */
    fun upload(uid: String, name: String, reward: String, alipayId: String, reqType: String, appPrice: String) =
        atmPost("atm/withdraw", hashMapOf("uid" to uid, "name" to name, "reward" to reward, "alipayId" to alipayId, "reqType" to reqType, "money" to appPrice),
            WithdrawResult::class.java, { presenter.onSuccess(it, 200) }, { msg, code -> presenter.onError(msg, code) })
}

/** The account the ATM pays to. */
class AccountModel(private val presenter: AtmWithDrawPresenter) {
    fun loadAccount() = presenter.reloadStatus()

    /**
     * On success the page first gets a notice with code 0, then reloadStatus fetches the state
     * again so it shows the newly bound account.
     */
    fun bind(aliPayId: String, realName: String) =
        atmPost("atm/bind_account", hashMapOf("alipayId" to aliPayId, "realName" to realName), BaseRequestModel::class.java, {
            presenter.onNotice("绑定成功", 0)
            presenter.reloadStatus()
        }, { msg, code -> presenter.onError(msg, code) })
}

/** Binds the phone number the SMS check at position passed. */
class BindRequest(private val callback: ResultCallback<BaseRequestModel>) {
    fun execute(position: String) =
        atmPost("atm/bind_phone", hashMapOf("position" to position), BaseRequestModel::class.java, { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}

/** Draws the random withdraw amount (after its video). */
class RandomRequest(private val callback: ResultCallback<Any>) {
    /**
     * Sends only the uid that atmPost adds; the answer is passed on as whatever the request parsed
     * as Any.
     */
    fun execute() = atmPost("atm/random", HashMap(), Any::class.java, { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}

/** Signs today in for the random amount. */
class SignRequest(private val callback: ResultCallback<Any>) {
    fun execute(uid: String) = atmPost("atm/sign", hashMapOf("uid" to uid), Any::class.java, { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}

/** The sign-up activity the ATM page offers. */
class SignupActivityRequest(private val callback: ResultCallback<SignupActivityBean.Result>) {
    fun execute() = atmPost("atm/signup", HashMap(), SignupActivityBean.Result::class.java, { callback.onSuccess(it, 0) }, { msg, code -> callback.onError(msg, code) })
}
