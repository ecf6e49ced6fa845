/*
 * Backs the withdraw sheet: every server call goes through post, which adds the user id and hands
 * the reply to a done or a failed lambda, and outcomes reach the screen only by setting one of the
 * LiveData fields. loadInitial must run first, because it creates the presenter that the random,
 * sign, captcha and phone-token paths call through, and registers for the SMS-check event; until
 * then those presenter calls are skipped. A video unlock runs ad, then callback, then a server
 * call, and after a task video afterTaskVideo reloads the user and either opens payment or points
 * back at the amount's task. A phone check ends either in the presenter's verification or, through
 * MessageAuthActivity and its event, in phoneLiveData.
 */
package com.garrilix.jxjb.withdraw.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.tx.WithdrawNoteRuleBean
import com.garrilix.common.bean.tx.WithdrawUserInfo
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.event.AdPosition
import com.garrilix.common.network.HttpHelper
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.garrilix.walk.home.presenter.AtmWithDrawPresenter
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import signin.SignInServices
import unnamed.AdCallback
import unnamed.AdRequest
import unnamed.EventTracker
import unnamed.ResultCallback
import unnamed.UserManager
import unnamed.VerifyModel

/**
 * The withdraw sheet's data and requests: the user's amounts and balance, binding WeChat and
 * Alipay, the captcha and phone checks, the unlock videos (through AtmWithDrawPresenter, whose
 * answers land in resultLiveData) and the withdrawal itself.
 */
class WithdrawViewModel : ViewModel() {

    /**
     * Set together with taskList whenever user_info answers; the refreshType stamped on it tells
     * observers which path reloaded it.
     */
    val userInfoLiveData = MutableLiveData<WithdrawUserInfo?>()
    val selectedRuleLiveData = MutableLiveData<WithdrawNoteRuleBean?>()
    /**
     * Tasks from the last user_info reply; getTaskTitle reads only the first entry.
     */
    val taskList = MutableLiveData<List<WithdrawUserInfo.Task>?>()
    /**
     * Gets refreshUser's failure message as plain text, not as a RequestFailModel.
     */
    val tipLiveData = MutableLiveData<Any?>()
    /**
     * Set to true once the server has confirmed a "coin" video.
     */
    val goldLiveData = MutableLiveData<Boolean?>()
    /**
     * Holds a WechatBean on success and the failure message string on failure, so observers tell
     * the two apart by type.
     */
    val wechatLiveData = MutableLiveData<Any?>()
    /**
     * Holds 200 after a successful bind, otherwise the failure message string.
     */
    val alipayLiveData = MutableLiveData<Any?>()
    /**
     * Shared by the presenter's answers, the withdraw reply and every RequestFailModel, so
     * observers sort results by their type.
     */
    val resultLiveData = MutableLiveData<Any?>()
    val permissionLiveData = MutableLiveData<List<String>>()
    /**
     * Gets the UserVerityEvent of a passed SMS check that was started by this sheet.
     */
    val phoneLiveData = MutableLiveData<Any?>()
    /**
     * The withdrawId of the chosen amount when its videos are not all watched yet.
     */
    val tasklistLiveData = MutableLiveData<String>()
    /**
     * True once the chosen amount's day video count has reached what it needs.
     */
    val payFlowLiveData = MutableLiveData<Boolean>()
    val consumeLiveData = MutableLiveData<Boolean>()
    val ignoreLiveData = MutableLiveData<Any?>()
    val handleLiveData = MutableLiveData<Boolean>()
    val submitLiveData = MutableLiveData<Any?>()
    val channel = MutableLiveData("1")

    private var context: Context? = null
    private var presenter: AtmWithDrawPresenter? = null
    private var status = "1"
    private var loading = false

    /** Where the presenter's answers go: each one is the sheet's next result. */
    private val results = object : ResultCallback<Any> {
        // The requestCode is ignored: every success goes straight to resultLiveData.
        override fun onSuccess(data: Any, requestCode: Int) {
            resultLiveData.value = data
        }

        // Errors are wrapped in RequestFailModel so observers can tell them from successes.
        override fun onError(errMsg: String, requestCode: Int) {
            resultLiveData.value = RequestFailModel(errMsg)
        }
    }

    /**
     * Creates a new presenter on each call, each reporting to results; the isRegistered check
     * keeps a second call from registering twice, which EventBus refuses with an exception.
     */
    fun loadInitial(activity: Activity) {
        presenter = AtmWithDrawPresenter(activity, results)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun initContext(context: Context) {
        // Keeps the application context, not the activity, so the view model holds no screen past
        // its life.
        this.context = context.applicationContext
    }

    override fun onCleared() {
        // Stops SMS-check events from reaching a cleared view model.
        EventBus.getDefault().unregister(this)
    }

    /** The sheet's user again: refreshType tells what asked for it ("random" after an unlock). */
    fun refreshUser(uid: String, type: String, refreshType: String) {
        // The tasks are set before the user, so an observer of userInfoLiveData already finds
        // taskList current, because setValue notifies observers right away; failures go to
        // tipLiveData.
        post("withdraw/user_info", hashMapOf("type" to type), WithdrawUserInfo::class.java, {
            it.refreshType = refreshType
            taskList.value = it.tasks
            userInfoLiveData.value = it
        }, { tipLiveData.value = it })
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /** The fresh copy of rule in info's amounts, or rule when info hasn't got it. */
    fun updateRule(rule: WithdrawNoteRuleBean?, info: WithdrawUserInfo?): WithdrawNoteRuleBean? =
        info?.withdrawNoteRules?.firstOrNull { it.withdrawId == rule?.withdrawId } ?: rule

    fun getTaskTitle(): String {
        // Only the first task counts; with no tasks the title is empty.
        val task = taskList.value?.firstOrNull() ?: return ""
        // Missing counts show as 0: finishNum 2, needNum 5, money 0.3 give "看视频 2/5，解锁 0.3 元".
        return "看视频 ${task.finishNum ?: 0}/${task.needNum ?: 0}，解锁 ${task.money ?: ""} 元"
    }

    /** A tap on a task's button: the video task plays its video, the others are only counted. */
    fun trackClick(activity: Activity, position: Int) {
        // The event name carries the position, so each button is counted under its own name.
        EventTracker.getInstance().onEvent(activity, "cashout-click-$position")
        if (position == AdPosition.WITHDRAW_TASK) playUnlockVideo(activity, "task")
    }

    /**
     * A reward video, then what it unlocks: "random" the random amount and "sign" the sign-in
     * unlock (through the presenter), "coin" gold for the balance, "task" a video of the amount's
     * task.
     */
    fun playUnlockVideo(activity: Activity, type: String) {
        val request = AdRequest(activity, 5000)
        // type goes into the ad request and also decides below what the video unlocks.
        request.setParams(AdPosition.WITHDRAW_TASK, type, "")
        request.setCallback {
            // "random" and "sign" hand off to the presenter, whose answers land in resultLiveData;
            // any other type, "coin" and "task" included, is first confirmed with video_done.
            when (type) {
                "random" -> presenter?.requestRandomReward()
                "sign" -> presenter?.doSign()
                else -> post("withdraw/video_done", hashMapOf("type" to type), Any::class.java, {
                    // "coin" only flags the gold; every other type goes on to recheck the chosen
                    // amount's videos.
                    if (type == "coin") goldLiveData.value = true else afterTaskVideo()
                }, { resultLiveData.value = RequestFailModel(it) })
            }
        }
        // Params and callback are set on the request before build is called, and AdCallback wraps
        // that same request.
        BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.build(), AdCallback(request))
    }

    /** With the chosen amount's videos all watched the payment goes on, else its task shows again. */
    private fun afterTaskVideo() {
        // Always asks with type "1", whatever the sheet was opened with, and stamps the reply as a
        // userInfo refresh.
        post("withdraw/user_info", hashMapOf("type" to "1"), WithdrawUserInfo::class.java, { info ->
            info.refreshType = "userInfo"
            taskList.value = info.tasks
            userInfoLiveData.value = info
            // The chosen rule is swapped for its fresh copy so the video count is the server's
            // latest; with no chosen rule it stays null and the task branch gets no id.
            val rule = updateRule(selectedRuleLiveData.value, info)
            // Missing counts are 0: dayVideo 3 with needVideo 3 goes on to payment, dayVideo 2
            // with needVideo 3 shows the task again, and a rule with neither count set passes,
            // since 0 >= 0.
            if (rule != null && (rule.dayVideo ?: 0) >= (rule.needVideo ?: 0)) payFlowLiveData.value = true
            else tasklistLiveData.value = rule?.withdrawId?.toString() ?: ""
        }, { resultLiveData.value = RequestFailModel(it) })
    }

    fun showRewardAd(activity: Activity, position: Int) {
        val request = AdRequest(activity, 5000)
        // Only the position is given and no callback is set, so nothing in the sheet follows the
        // video.
        request.setParams(position, "", "")
        BestInterFullRewardAdPresenter.getInstance(activity).showAd(activity, request.build(), AdCallback(request))
    }

    fun bindAlipay() {
        // On authorization the code goes to bind_alipay; success and failure both land in
        // alipayLiveData.
        SignInServices.authorizeAlipay { code ->
            post("withdraw/bind_alipay", hashMapOf("code" to code), Any::class.java, { alipayLiveData.value = 200 }, { alipayLiveData.value = it })
        }
    }

    fun bindWechat(position: Int) {
        // The position goes to the server along with the code.
        SignInServices.authorizeWeChat { code ->
            post("withdraw/bind_wechat", hashMapOf("code" to code, "position" to position), WechatBean::class.java,
                { wechatLiveData.value = it }, { wechatLiveData.value = it })
        }
    }

    /** The captcha: its validate token goes to the server through the presenter's verification. */
    fun onVerifyRequired(activity: Activity, rule: WithdrawNoteRuleBean?) {
        // The captcha id comes from the chosen rule, and the same id is sent back with the token.
        val configuration = CaptchaConfiguration.Builder()
            .captchaId(rule?.captchaId ?: "")
            .mode(CaptchaConfiguration.ModeType.MODE_CAPTCHA)
            .listener(object : CaptchaListener {
                override fun onReady() {}
                override fun onValidate(result: String?, validate: String?, msg: String?) {
                    // Only a non-empty validate token is sent on; an empty one, like a close, does
                    // nothing, so the sheet just waits.
                    if (!validate.isNullOrEmpty()) presenter?.submitVerification(validate, rule?.captchaId ?: "")
                }

                override fun onError(code: Int, msg: String?) {
                    // Errors reach the sheet as a failed result, with a fixed fallback when the
                    // SDK gives no message.
                    resultLiveData.value = RequestFailModel(msg ?: "验证失败")
                }

                override fun onClose(closeType: Captcha.CloseType?) {}
            })
            .build(activity)
        // The shared captcha instance is configured again on every call, so the listener always
        // refers to the rule of this call.
        Captcha.getInstance().init(configuration).validate()
    }

    /** The phone check: with the phone permission its tokens come to the sheet (request 1001). */
    fun onVerifyRequiredPay(activity: Activity) {
        // Only asks for the permission: the outcome comes back to the activity under request code
        // 1001, not here, and onPermission and onPermissionEmpty are the two ways on from there.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), 1001)
    }

    fun onPermission(token: String, accessToken: String) {
        // Does nothing before loadInitial has created the presenter; the tokens go with the
        // current user id.
        presenter?.let { VerifyModel(it).auth(UserManager.getInstance().getUserId(), token, accessToken) }
    }

    /** No one-tap tokens here: the phone is checked by an SMS code instead. */
    fun onPermissionEmpty(activity: Activity) {
        // POSITION travels in the extra so the event that comes back can be told apart from checks
        // that other screens start.
        activity.startActivity(Intent(activity, MessageAuthActivity::class.java).putExtra("position", POSITION))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent) {
        // Events from other screens and failed checks are dropped; comparing isSuccess to true
        // makes a null count as a failure.
        if (event.getPosition() == POSITION && event.isSuccess == true) phoneLiveData.value = event
    }

    fun requestWithdraw(money: String, withdrawId: String, type: String, channel: String, payType: String) {
        // The reply, success or failure, shares resultLiveData with the presenter's answers.
        post("withdraw/request", hashMapOf("money" to money, "withdrawId" to withdrawId, "type" to type, "channel" to channel, "payType" to payType),
            WithdrawResult::class.java, { resultLiveData.value = it }, { resultLiveData.value = RequestFailModel(it) })
    }

    private fun <T> post(path: String, params: HashMap<String, Any>, type: Class<T>, done: (T) -> Unit, failed: (String) -> Unit) {
        // Every call gets the current user's uid, which replaces any uid already in params.
        params["uid"] = UserManager.getInstance().getUserId()
        HttpHelper().post(path, params, type, 0, object : HttpHelper.NetCallback<T> {
            override fun onNetResult(result: T?, requestCode: Int, msg: String?) {
                // A reply without a result goes to failed with the server's message, so done only
                // ever sees a non-null value.
                if (result != null) done(result) else failed(msg ?: "")
            }

            // Network errors and server errors reach the caller the same way.
            override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String?) = failed(msg ?: "")
        })
    }

    companion object {
        /** Where the SMS check reports back for this sheet. */
        const val POSITION = "WithdrawFragment"
    }
}
