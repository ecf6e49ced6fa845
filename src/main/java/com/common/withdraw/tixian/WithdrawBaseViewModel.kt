/*
 * Drives a withdrawal through its steps, announcing each one by setting a single LiveData; the
 * observing dialog reacts to it and answers by calling back into this model. withDraw stores the
 * bean and type, then either asks for an account bind (eventLiveData = 2) when neither account is
 * bound, or moves to the verify step. onPaySuccess binds Alipay on the server and resumes
 * verification. onVerifyConfirmed branches to the phone permission or the ad, and submitWithdraw
 * posts the request and publishes the server's answer. withDraw must come first, because every
 * later step reads the withdrawBean it stores; all server calls go through post, which adds the
 * uid and routes failures to onFailed.
 */
package com.common.withdraw.tixian

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.network.HttpHelper
import signin.SignInServices
import unnamed.UserManager

/**
 * The withdraw dialogs' payment steps, told to their BaseWithdrawDialogFragment: bind Alipay when
 * no account is bound (eventLiveData, the bind mode), the safety notice (verifyLiveData), the
 * phone permission when the withdrawal checks the phone, the reward video before paying
 * (showAdLiveData), then the payment (successLiveData).
 */
abstract class WithdrawBaseViewModel : ViewModel() {

    /**
     * Carries the bind mode. withDraw sets 2 when neither the Alipay nor the WeChat flag is set.
     */
    val eventLiveData = MutableLiveData<Int>()
    val verifyLiveData = MutableLiveData<Any>()
    val permissionLiveData = MutableLiveData<Any>()
    /**
     * Receives the current bean, possibly null, when the user closes the bind prompt.
     */
    val noOpLiveData = MutableLiveData<Any>()
    val showAdLiveData = MutableLiveData<Any>()
    val successLiveData = MutableLiveData<WithdrawInfoBean>()

    /**
     * The withdrawal in progress, set by withDraw and read by every later step. A step called
     * before withDraw sees null.
     */
    var withdrawBean: WithdrawInfoBean? = null
    /** 0 checks before submitting, 1 submits straight after the reward video. */
    var withdrawType = 1
    /** The success popup's kind: 1 paid on the way back, 2 paid. */
    var successDialogType = 2
    /**
     * Replaced on every withDraw or attach; nothing here clears it.
     */
    protected var activity: Activity? = null

    fun attach(activity: Activity) {
        this.activity = activity
    }

    /** Starts bean's withdrawal (type as withdrawType). */
    fun withDraw(activity: Activity, bean: WithdrawInfoBean, type: Int) {
        attach(activity)
        withdrawType = type
        withdrawBean = bean
        // Example: is_bind_zfb false and is_bind_wx false gives eventLiveData 2. Either flag being
        // true skips binding, and the bean goes straight to verification.
        if (!bean.is_bind_zfb && !bean.is_bind_wx) eventLiveData.value = 2 else verifyLiveData.value = bean
    }

    /** The user went on to bind Alipay: once bound, the withdrawal goes on. */
    fun onPaySuccess() {
        // The Alipay auth code is sent to withdraw/bind_alipay. Only a non-null server result
        // marks the bean bound and resumes at verification; a failure goes to onFailed, and no
        // further step is announced.
        SignInServices.authorizeAlipay { code ->
            post("withdraw/bind_alipay", hashMapOf("code" to code), Any::class.java) {
                withdrawBean?.is_bind_zfb = true
                verifyLiveData.value = withdrawBean
            }
        }
    }

    fun onPayCancel() {
        noOpLiveData.value = withdrawBean
    }

    fun onVerifyConfirmed() {
        // A bean that asks for phone verification goes through the permission step first.
        // Otherwise, including when the bean is null, the ad step follows directly.
        if (withdrawBean?.verifyPhone == true) permissionLiveData.value = withdrawBean else requestWithdraw()
    }

    /** The reward video comes before the payment. */
    fun requestWithdraw() {
        showAdLiveData.value = withdrawBean
    }

    /**
     * Called once verification is done, and takes the same path as a direct submit.
     */
    fun withdrawWithVerify(bean: WithdrawInfoBean?) = submitWithdraw(bean)

    /** Pays bean on the server; its answer becomes the success. */
    open fun submitWithdraw(bean: WithdrawInfoBean?) {
        // With a null bean, nothing is sent and nothing is published.
        bean ?: return
        // payType is "2" when Alipay is bound and "1" otherwise. The same test sets
        // withdrawChannel on the answer (2 for Alipay, 1 for WeChat). money is sent as the Float's
        // string, so 0.3f becomes "0.3".
        post("withdraw/request", hashMapOf("money" to bean.money.toString(), "withdrawId" to bean.withdrawId, "type" to bean.type,
            "channel" to "2", "payType" to (if (bean.is_bind_zfb) "2" else "1")), WithdrawRequestBean::class.java) { paid ->
            paid.withdrawChannel = if (bean.is_bind_zfb) 2 else 1
            // A reflect value of true on the answer picks popup kind 1, otherwise kind 2. It is
            // set before successLiveData, so observers already read the new kind.
            successDialogType = if (paid.reflectWithdraw()) 1 else 2
            successLiveData.value = paid
            // This subclass hook runs after successLiveData observers have been told.
            onPaid(paid)
        }
    }

    protected open fun onPaid(paid: WithdrawInfoBean) {}

    protected open fun onFailed(msg: String) {}

    /**
     * Adds the user id to params in place, so the caller's map is changed. A null result counts as
     * a failure, and a null message becomes an empty string before it reaches onFailed.
     */
    protected fun <T> post(path: String, params: HashMap<String, Any>, type: Class<T>, done: (T) -> Unit) {
        params["uid"] = UserManager.getInstance().getUserId()
        HttpHelper().post(path, params, type, 0, object : HttpHelper.NetCallback<T> {
            override fun onNetResult(result: T?, requestCode: Int, msg: String?) {
                if (result != null) done(result) else onFailed(msg ?: "")
            }

            override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) = onFailed(msg ?: "")
        })
    }
}
