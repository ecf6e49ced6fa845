/*
 * Runs the login screen: Alipay and WeChat login buttons, a skip button, and an agreement text
 * whose tappable parts open protocol pages in a web view. The two presenters report login results
 * through listener callbacks, and WeChat authorization codes come back as an EventBus event that
 * is passed to the WeChat presenter. A qualifying Alipay login asks the view model for a
 * withdrawal, and createObserver handles its result. Every path ends in navigateToHome, which
 * opens HomeActivity with loginType and finishes this screen. A success that arrives while the
 * page is not resumed sets a pending flag instead, and onResume then performs the jump.
 */
package com.garrilix.jxjb.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.os.bundleOf
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.TargetWithdrawResultBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.AdPosition
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.jxjb.viewmodel.LoginViewModel
import com.garrilix.mvvm.base.BaseDbActivity
import com.garrilix.walk.R
import com.garrilix.walk.databinding.ActivityLoginBinding
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.presenter.WechatLoginPresenter
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AlipayLoginListener
import unnamed.AlipayLoginPresenter
import unnamed.EventTracker
import unnamed.ImmersionUtils
import unnamed.SpUtils
import unnamed.AppConfigStore
import unnamed.WechatLoginListener
import unnamed.ViewPaddingUtils
import unnamed.click

/**
 * 登录页面
 */
class LoginActivity : BaseDbActivity<LoginViewModel, ActivityLoginBinding>(), AlipayLoginListener, WechatLoginListener {

    /**
     * Set only by the agreement checkbox listener. The login buttons check it only when AppState
     * reports that agreement is required.
     */
    private var isProtocolChecked = false // 协议是否勾选
    private var wechatPresenter: WechatLoginPresenter? = null
    private var alipayPresenter: AlipayLoginPresenter? = null

    /**
     * 提现成功后等待页面可见再跳 Home（onResume）
     */
    private var withdrawJumpPending = false
    /**
     * True from onResume until onPause or onStop. Callbacks read it to decide whether to navigate
     * immediately or leave a pending flag for onResume.
     */
    private var isResumed = false

    /**
     * 登录成功后待页面 resume 再跳 Home
     */
    private var isLoginSuccessPending = false

    /**
     * 登录类型 1:微信 ， 2:支付宝
     */
    private var loginType = 1

    override fun layoutId(): Int = R.layout.activity_login

    /**
     * Both pending flags start cleared. The isRegistered check stops a second EventBus
     * registration. The presenters are created last, so until then the ?. calls in the click
     * handlers do nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        withdrawJumpPending = false
        isLoginSuccessPending = false
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupStatusBar()
        bindClickEvents()
        showNewMoney()
        //微信
        wechatPresenter = WechatLoginPresenter(this, this)
        //支付宝
        alipayPresenter = AlipayLoginPresenter(this, this)
    }

    /**
     * Falls back to "0.00" when the config or userData is null, and turns a bare "0" into "0.00".
     * For example, "12.5" becomes "12.5元".
     */
    private fun showNewMoney() {
        val newMoney = AppConfigStore.appConfig?.userData?.new_money_text ?: "0.00"
        // 金额为 0 时显示 0.00
        val key = if (!TextUtils.equals(newMoney, "0")) newMoney else "0.00"
        val newMoneyText = SpannableString(key + "元")
        // start is the length after "元" is appended, so the range start-1..start covers only that
        // last character. For "0.00元", the length is 5 and the span runs from 4 to 5 at 20dp.
        val start = newMoneyText.length
        newMoneyText.setSpan(
            AbsoluteSizeSpan(20, true),
            start - 1,
            start,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mDatabind.tvNewMoney.text = newMoneyText

        val animBadge = AnimationUtils.loadAnimation(this, R.anim.anim_login_badge)
        mDatabind.ivBadge.animation = animBadge

        // The badge tag is shown only when agreement is required, the same condition that gates
        // the login buttons.
        if (!AppState.instance.isAgreementRequired()) {
            mDatabind.ivBadgeTag.visibility = View.GONE
        } else {
            mDatabind.ivBadgeTag.visibility = View.VISIBLE
        }
        setupAgreementText()
    }

    private fun setupAgreementText() {
        val text = getString(R.string.login_agree_protocol)
        val span = SpannableString(text)

        // Puts colour, bold and a click handler on the same range. updateDrawState replaces the
        // default link look, so the text has no underline and keeps the accent colour.
        fun applySpanStyle(type: Int, start: Int, end: Int) {
            span.setSpan(ForegroundColorSpan(getColor(R.color.colorSecondaryAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openProtocolPage(type)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getColor(R.color.colorSecondaryAccent)
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // The ranges are fixed character indexes: type 1 covers 7 to 13 and type 2 covers the last
        // six characters. They depend on the wording of the string resource, and setSpan throws if
        // the text is shorter than 13 characters.
        applySpanStyle(1, 7, 13)
        applySpanStyle(2, text.length - 6, text.length)

        // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
        // highlight hides the pressed-state flash.
        mDatabind.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        mDatabind.tvAgreement.text = span
        mDatabind.tvAgreement.highlightColor = Color.TRANSPARENT
    }

    /**
     * Type 1 opens protocol_url and any other type opens conceal_url. When the configured URL is
     * empty, AppState.resetProtocolUrls() is called and a fixed fallback address is loaded
     * instead.
     */
    private fun openProtocolPage(protocolType: Int) {
        if (isDestroyed) {
            return
        }
        val appConfig = AppConfigStore.appConfig
        val url = when (protocolType) {
            1 -> if (TextUtils.isEmpty(appConfig.protocol_url)) {
                AppState.instance.resetProtocolUrls()
                "https://app.example/xieyi/sdyonghu/index.html?id=261"
            } else {
                appConfig.protocol_url
            }

            else -> if (TextUtils.isEmpty(appConfig.conceal_url)) {
                AppState.instance.resetProtocolUrls()
                "https://app.example/xieyi/yinsi/index.html?id=261"
            } else {
                appConfig.conceal_url
            }
        }
        // The extra keys ("Url", "Title", "Task", "isShowClose") must match the ones
        // WebViewActivity reads.
        val title = if (protocolType == 1) "用户协议" else "隐私政策"
        val intent = Intent(this, WebViewActivity::class.java)
            .putExtras(
                bundleOf(
                    "Url" to url,
                    "Title" to title,
                    "Task" to "Login",
                    "isShowClose" to false
                )
            )
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.getInstance().onPageStart(this, "")
        SpUtils.put("KEY_SHOW_LOGIN_PAGE", true)
        isResumed = true
        // A login success takes precedence over a pending withdrawal jump, and only one navigation
        // runs. Each flag is cleared before navigating so that a later resume does not repeat the
        // jump.
        if (isLoginSuccessPending) {
            isLoginSuccessPending = false
            navigateToHome()
        } else if (withdrawJumpPending) {
            withdrawJumpPending = false
            navigateToHome()
        }
        SpUtils.put("KEY_IS_JUMP_LOGIN_PAGE", true)
        AppState.instance.setLoginInProgress(true)
        EventTracker.getInstance().onEvent(AppState.instance, "loginpage-show")
        // If the WeChat login group is hidden, it becomes visible 3000 ms after the page resumes.
        // The delay is posted on the root view.
        val isShow = mDatabind.gpWechatLogin.visibility == View.GONE
        if (isShow) {
            mDatabind.root.postDelayed({
                mDatabind.gpWechatLogin.visible()
            }, 3000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared here and in onStop, so a callback arriving while the page is paused sets a
        // pending flag instead of navigating.
        isResumed = false
    }

    override fun onStop() {
        super.onStop()
        EventTracker.getInstance().onPageEnd(this, "")
        isResumed = false
    }

    override fun onDestroy() {
        // Clears the in-progress flag and unregisters from EventBus before super.onDestroy.
        AppState.instance.setLoginInProgress(false)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Both Home and Back go to HomeActivity instead of leaving the screen. Returning true consumes
     * the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> {
                navigateToHome()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun navigateToHome() {
        val homeIntent = Intent(this@LoginActivity, HomeActivity::class.java)
        // The extra carries loginType: 2 after an Alipay attempt, and 1 after WeChat or skip.
        // overridePendingTransition(0, 0) removes the transition animation, and finish takes the
        // login page off the back stack.
        homeIntent.putExtra("newer_red_packet_withdraw_way", loginType)
        startActivity(homeIntent)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun setupStatusBar() {
        val statusBarHeight = ImmersionUtils.getStatusBarHeight(this)
        ViewPaddingUtils.setTopPadding(mDatabind.flStatusBar, statusBarHeight)
    }

    private fun bindClickEvents() {
        // The pending flag, the in-progress flag and the click event are all set before the
        // agreement check, so they change even when the toast blocks the login. loginType changes
        // only after the check passes.
        mDatabind.dctvAlipayLogin.click {
            isLoginSuccessPending = false
            AppState.instance.setLoginInProgress(true)
            EventTracker.getInstance().onEvent(AppState.instance, "loginpage-Alipay")
            if (AppState.instance.isAgreementRequired() && !isProtocolChecked) {
                ToastHelper.showToast("请先勾选同意协议")
                return@click
            }
            //支付宝登录
            loginType = 2
            alipayPresenter?.login()
        }
        mDatabind.sclWechatLogin.click {
            isLoginSuccessPending = false
            AppState.instance.setLoginInProgress(true)
            EventTracker.getInstance().onEvent(AppState.instance, "loginpage-wechat")
            if (AppState.instance.isAgreementRequired() && !isProtocolChecked) {
                ToastHelper.showToast("请先勾选同意协议")
                return@click
            }
            loginType = 1
            //微信登录
            wechatPresenter?.requestLogin(AdPosition.WECHAT_LOGIN.toString())
        }

        // Skip always reports loginType 1, whatever button was tapped earlier.
        mDatabind.tvBtnJump.click {
            EventTracker.getInstance().onEvent(AppState.instance, "loginpage-skip")
            loginType = 1
            navigateToHome()
        }

        mDatabind.cbAgreement.setOnCheckedChangeListener { _, isChecked -> isProtocolChecked = isChecked }
    }

    override fun createObserver() {
        // A null result still leads to Home, but without the toast or setRta_is_tx. The flag is
        // set first and cleared only after an immediate jump; otherwise onResume performs the
        // jump.
        mViewModel.withdrawResult.observe(this) { target: TargetWithdrawResultBean? ->
            if (isDestroyed) return@observe
            if (target != null) {
                EventTracker.getInstance().onEvent(AppState.instance, "loginpage-withdraw-success")
                AppConfigStore.appConfig.setRta_is_tx(true)
                ToastHelper.showToast("支付宝成功打款" + (target.money ?: "0.00") + "元", false)
            }
            withdrawJumpPending = true
            if (isResumed) {
                navigateToHome()
                withdrawJumpPending = false
            }
        }
    }


    /**
     * Follows the same pending-or-navigate pattern as the withdrawal observer, with loginType
     * already set to 1 by the click handler.
     */
    override fun onWechatLoginSuccess(bean: WechatBean) {
        if (isDestroyed) return
        ToastHelper.showToast("微信登录成功")
        EventTracker.getInstance().onEvent(AppState.instance, "loginpage-wechat-success")
        isLoginSuccessPending = true
        if (isResumed) {
            navigateToHome()
            isLoginSuccessPending = false
        }
    }

    /**
     * A failure leaves the user on this page. It clears the pending jump and the in-progress flag
     * so that another attempt can start.
     */
    override fun onWechatLoginFailed(message: String) {
        if (isDestroyed) return
        isLoginSuccessPending = false
        AppState.instance.setLoginInProgress(false)
        ToastHelper.showToast("微信登录失败")
    }

    override fun onAlipayLoginSuccess() {
        if (isDestroyed) return
        AppConfigStore.appConfig.setIs_show_zfb_sign_in(false)
        ToastHelper.showToast("支付宝登录成功")
        val appConfig = AppConfigStore.appConfig
        // The withdrawal is requested only when isIs_rta_target and isZfb_rta_switch are true and
        // isRta_is_tx is false. In that case navigation waits for the withdrawResult observer. In
        // every other case the normal pending jump is used. The success event is logged after
        // either branch.
        if (appConfig.isIs_rta_target && !appConfig.isRta_is_tx && appConfig.isZfb_rta_switch) {
            withdrawJumpPending = false
            mViewModel.requestRtaWithdraw()
        } else {
            isLoginSuccessPending = true
            if (isResumed) {
                navigateToHome()
                isLoginSuccessPending = false
            }
        }
        EventTracker.getInstance().onEvent(AppState.instance, "loginpage-alipay-success")
    }

    /**
     * Mirrors the WeChat failure path: the user stays on this page, and the pending and
     * in-progress flags are cleared.
     */
    override fun onAlipayLoginFailed(message: String) {
        if (isDestroyed) return
        isLoginSuccessPending = false
        AppState.instance.setLoginInProgress(false)
        ToastHelper.showToast("支付宝登录失败")
    }

    /**
     * Delivered on the main thread. Events are accepted only when position equals the string form
     * of AdPosition.WECHAT_LOGIN and code is not empty. The ?: return covers a null code before it
     * reaches the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        if (isDestroyed) return
        if (wechatPresenter != null && event != null && !TextUtils.isEmpty(event.code) && TextUtils.equals(event.position, "" + AdPosition.WECHAT_LOGIN)) {
            wechatPresenter?.bindWechatCode(event.code ?: return)
        }
    }
}
