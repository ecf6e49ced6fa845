/*
 * Quiz-page view model that turns each request into a LiveData value: atmPost sends a path and
 * parameters, then hands the parsed type to the success lambda or a message and code to the
 * failure lambda. Most requests go through post, whose failure only toasts, so an observer sees
 * nothing new on a refusal; the bind requests instead post false without a toast. The challenge
 * flag is read when a request is built, so it must be set before loadQuestion or submitAnswer.
 */
package com.garrilix.answer.mvvm.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.ccy.AnswerPageBean
import com.garrilix.common.bean.ccy.AnswerResultBean
import com.garrilix.common.bean.ccy.LiveBean
import com.garrilix.common.bean.ccy.QuestionIdiomBean
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.AdPosition
import com.garrilix.common.helper.ToastHelper
import com.garrilix.walk.home.model.atmPost
import org.greenrobot.eventbus.EventBus
import signin.SignInServices

/** The quiz home's answer; result() is its data. */
class AnswerHomeResponse(private val data: AnswerHomeBean?) {
    /**
     * Null only if built with null; loadHomeData always passes the parsed bean.
     */
    fun result() = data
}

/** The quiz home: its rules link, the bound accounts, the balance. */
class AnswerHomeBean {
    var ctivity_rules_link: String? = null
    var bind_wx: Boolean? = null
    var bind_ali: Boolean? = null
    var money: String? = null
}

/**
 * The quiz page's data and requests: the home (rules, accounts, balance), the question and its
 * judged answer, the page's lives and red packets, opening red packets, a life by video, why to
 * stay, binding WeChat or Alipay and cashing the balance out (editAmount). In a challenge round
 * (challenge) the answers count toward it. A refused request is toasted.
 */
class AnswerHomeViewModel : ViewModel() {

    /**
     * Set on success only, so a refused home leaves the previous value.
     */
    val apiAnswerHomeData = MutableLiveData<AnswerHomeResponse?>()
    val bindWxData = MutableLiveData<Boolean>()
    val bindAliData = MutableLiveData<Boolean>()
    /**
     * The balance string from the home; null when the home bean carries no money.
     */
    val editAmount = MutableLiveData<String?>()
    /**
     * Only ever posted true; a refused cash-out toasts instead.
     */
    val cashResult = MutableLiveData<Boolean>()
    val questionData = MutableLiveData<QuestionIdiomBean>()
    val answerResult = MutableLiveData<AnswerResultBean>()
    val pageData = MutableLiveData<AnswerPageBean>()
    val redOpened = MutableLiveData<RedPackageBean>()
    val topRedOpened = MutableLiveData<RedPackageBean>()
    val lifeAdded = MutableLiveData<LiveBean>()
    val backTip = MutableLiveData<AnswerBackBean.Outres>()
    var challenge = false

    /**
     * The balance goes to editAmount after apiAnswerHomeData is set, so an observer of the
     * response that reads editAmount still sees the old value.
     */
    fun loadHomeData() = atmPost("answer/home", HashMap(), AnswerHomeBean::class.java, {
        apiAnswerHomeData.value = AnswerHomeResponse(it)
        editAmount.value = it.money
    }, { msg, _ -> ToastHelper.showToast(msg) })

    fun loadQuestion() = post("answer/question", hashMapOf("challenge" to challenge), QuestionIdiomBean::class.java) { questionData.value = it }

    fun submitAnswer(questionId: Int, option: Int) = post("answer/submit", hashMapOf("id" to questionId, "option" to option, "challenge" to challenge),
        AnswerResultBean::class.java) { answerResult.value = it }

    fun loadPage() = post("answer/page", HashMap(), AnswerPageBean::class.java) { pageData.value = it }

    fun openRed(index: String) = post("answer/open_red", hashMapOf("index" to index), RedPackageBean::class.java) { redOpened.value = it }

    fun openTopRed() = post("answer/top_red", HashMap(), RedPackageBean::class.java) { topRedOpened.value = it }

    fun addLife() = post("answer/add_life", HashMap(), LiveBean::class.java) { lifeAdded.value = it }

    fun loadBackTip() = post("answer/back_tip", HashMap(), AnswerBackBean.Outres::class.java) { backTip.value = it }

    /**
     * A null code is sent as an empty string.
     */
    fun bindWx(code: String?) = atmPost("withdraw/bind_wechat", hashMapOf("code" to (code ?: "")), WechatBean::class.java,
        { bindWxData.value = true }, { _, _ -> bindWxData.value = false })

    /** Alipay's auth, bound to the user's withdrawals. */
    fun toAuth() = SignInServices.authorizeAlipay { code ->
        atmPost("withdraw/bind_alipay", hashMapOf("code" to code), Any::class.java, { bindAliData.value = true }, { _, _ -> bindAliData.value = false })
    }

    /** WeChat's auth: its code comes back as a BindWXEvent for the quiz home. */
    fun gotoWeixin(context: Context) = SignInServices.authorizeWeChat { code -> EventBus.getDefault().post(BindWXEvent(code, "" + AdPosition.AD_WALK_HOME_BINDWX)) }

    /** Cashes amount out to way ("1" WeChat, "2" Alipay). */
    fun applyCash(amount: String, way: String) = atmPost("answer/apply_cash", hashMapOf("amount" to amount, "way" to way), Any::class.java,
        { cashResult.value = true }, { msg, _ -> ToastHelper.showToast(msg) })

    /**
     * Every request here but the home, the binds and the cash goes through post: a refusal is
     * toasted and the LiveData keeps its old value.
     */
    private fun <T> post(path: String, params: HashMap<String, Any>, type: Class<T>, done: (T) -> Unit) =
        atmPost(path, params, type, done) { msg, _ -> ToastHelper.showToast(msg) }
}
