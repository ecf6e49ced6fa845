/*
 * Posts the first withdrawal after an Alipay login with the user's token, and publishes the answer
 * through withdrawResult. Observers get the bean on success and null on failure.
 */
package com.garrilix.jxjb.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.TargetWithdrawResultBean
import com.garrilix.common.network.HttpHelper
import unnamed.UserManager

/** The login screen's requests: the new user's first withdrawal after an Alipay login. */
class LoginViewModel : ViewModel() {

    /**
     * Stays private and mutable; the screen sees it only as LiveData, so only this view model
     * posts values.
     */
    private val result = MutableLiveData<TargetWithdrawResultBean?>()

    /** The paid withdrawal, or null when it failed. */
    val withdrawResult: LiveData<TargetWithdrawResultBean?> = result

    fun requestRtaWithdraw() {
        // Every call sends a new request; answers are not de-duplicated, so each one replaces the
        // last value.
        HttpHelper().post("withdraw/rta", hashMapOf<String, Any>("token" to UserManager.getInstance().getToken()), TargetWithdrawResultBean::class.java, 0,
            object : HttpHelper.NetCallback<TargetWithdrawResultBean> {
                override fun onNetResult(data: TargetWithdrawResultBean?, requestCode: Int, msg: String?) {
                    // The server may answer without a body, which also posts null, so observers
                    // cannot tell that case from a failure.
                    result.value = data
                }

                override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) {
                    // Network and server errors alike post null, and the message is not kept.
                    result.value = null
                }
            })
    }
}
