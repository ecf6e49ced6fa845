/*
 * Runs the home screen of a level-challenge event with cash withdrawals. It loads home and
 * withdrawal data through AnswerWinHomeViewModel, shows the enrollment, progress or result state,
 * and guides the user through enrolling, playing and withdrawing. The LiveData observers in
 * createObserver are the hub: each view-model result updates homeBean or selectedWithdraw and then
 * re-enters a step such as startChallenge, refreshData or startWithdraw. A withdrawal makes two
 * server calls (withdrawStep 1, then 2). Between them it may need account binding, phone
 * verification, a reward video or a captcha, and each of these updates a flag and calls
 * startWithdraw again. EventBus subscriptions bring results back from other screens, and
 * setUserVisibleHint and onResume, guarded by firstResume, control data loading and background
 * music.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FramentAnswerWinHomeBinding
import com.garrilix.answer.databinding.ItemWithdrawInfoBinding
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.adapter.PassWithdrawAdapter
import com.garrilix.answer.mvvm.ui.dialog.AnswerResultDialog
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.FinalPassFailDialog
import com.garrilix.answer.mvvm.ui.dialog.MakePaymentDialog
import com.garrilix.answer.mvvm.ui.dialog.PassSecurityVerificationDialog
import com.garrilix.answer.mvvm.ui.dialog.PassSelectWithdrawWayDialog
import com.garrilix.answer.mvvm.ui.dialog.PayBindDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerWinHomeViewModel
import com.garrilix.common.app.AppState
import com.garrilix.common.app.eventViewModel
import com.garrilix.common.auth.yidun.YiDunWrapper
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.qcjb.AnswerQYResultBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.TabBean
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.bean.xyjb.AnswerWinHomeBean
import com.garrilix.common.bean.xyjb.WithdrawInfoBean
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.PositionConstant
import com.garrilix.common.event.SwitchTabEvent
import com.garrilix.common.event.EventMessage
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.NetworkStateListener
import com.garrilix.common.network.ResultState
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.RouteUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.common.utils.TimeUtils
import com.garrilix.common.utils.ali.AliAuthHelper
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdCallback
import unnamed.AdRequest
import unnamed.AlipayLoginListener
import unnamed.AlipayLoginPresenter
import unnamed.AppConfigStore
import unnamed.AppNavigator
import unnamed.DensityUtils
import unnamed.EventReporter
import unnamed.EventTracker
import unnamed.ImmersionUtils
import unnamed.SpUtils
import unnamed.StatReporter
import unnamed.TimeFormatUtil
import unnamed.ViewPaddingUtils
import unnamed.WechatLoginListener
import unnamed.WxBindPresenter
import unnamed.setOnSafeClickListener

/**
 * 赢千元-首页
 */
class AnswerWinHomeFragment :
    BaseVmDbFragment<AnswerWinHomeViewModel, FramentAnswerWinHomeBinding>(), NetworkStateListener,
    AlipayLoginListener, WechatLoginListener {

    override fun layoutId(): Int = R.layout.frament_answer_win_home

    /**
     * Serves both as the log tag for captcha events and as the position passed to
     * MessageAuthActivity; onUserVerityEvent reacts only to events whose position equals this
     * value.
     */
    val simpleClassName: String = this::class.java.simpleName
    private val passWithdrawAdapter by lazy {
        PassWithdrawAdapter()
    }
    /**
     * Holds at most one running timer. startCountDown replaces it, and cancelCountDown stops it
     * and nulls it, so calling cancel twice does nothing.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Latest home payload. It is also changed locally (setBmCgStatus, setBind_wx, setBind_ali,
     * setBind_phone), so the flow can continue without waiting for the next refresh to confirm the
     * new state.
     */
    private var homeBean: AnswerWinHomeBean? = null
    /**
     * Fetched on first use in showRewardAd and reused for later ads.
     */
    private var rewardAdPresenter: BestInterFullRewardAdPresenter? = null
    private var wxLoginHelper: WxBindPresenter? = null //微信登录帮助类
    private var alipayPresenter: AlipayLoginPresenter? = null
    /**
     * Set when the user taps the Alipay bind button. onAlipayLoginSuccess subtracts it from the
     * current time to report how long binding took.
     */
    private var alipayBindStartTime: Long = 0
    /**
     * Built once in startCaptchaVerify and handed to every later captcha configuration.
     */
    private var captchaListener: CaptchaListener? = null
    /**
     * Stays -1 until startWithdraw picks a channel. It is sent to the server as a string and
     * reused to re-show the bind dialog after an Alipay failure.
     */
    private var payWay = -1//1:是微信 支付宝--2
    /**
     * The withdrawal tier being processed. Its verification flags (jlsp_num, verify_phone,
     * verify_captcha) are cleared one by one as each check passes, so that startWithdraw skips
     * that check on its next pass.
     */
    private var selectedWithdraw: WithdrawInfoBean.WithdrawList? = null
    /**
     * energyOverPopup, securityVerifyPopup and selectWithdrawWayPopup are built once and reused.
     * finalPassFailPopup and answerResultPopup are rebuilt each time they are shown.
     */
    private var energyOverPopup: BasePopupView? = null
    private var finalPassFailPopup: BasePopupView? = null
    private var answerResultPopup: BasePopupView? = null
    private var securityVerifyPopup: BasePopupView? = null
    private var selectWithdrawWayPopup: BasePopupView? = null

    private var refreshPending = false                 // onResume 时需要刷新数据
    private var pendingChallengeResult = false         // 不可见时收到闯关结果，可见后再弹窗
    private var pendingEnrollCheck = false             // 点击闯关触发的报名
    private var bgmPending = true                      // 首次拿到主页数据时播放背景音乐
    /**
     * Set when the countdown ends or winHomeRefresh fires. The next successful home load with no
     * remaining time consumes it and triggers one delayed challenge-result request.
     */
    private var resultPending = false
    /**
     * Once the user drags the grid, the scroll hint stays hidden for the rest of this view's life;
     * onCreateView resets the flag.
     */
    private var hasUserScrolled = false
    private var dataRequested = false                 // 数据是否已请求
    /**
     * True until the first onResume finishes. Until then setUserVisibleHint only stops music and
     * leaves data loading to onResume.
     */
    private var firstResume = true
    /**
     * 1 means the next withdraw call is the first server step, 2 means the final step. The
     * withdrawResult observer moves it from 1 to 2.
     */
    private var withdrawStep: Int? = 1

    /**
     * Runs once per created view. The EventBus registration here is paired with the unregister in
     * onDestroyView.
     */
    private fun initView() {
        mDatabind.layoutTitle.root.setBackgroundColor(-1)
        initStatusBar();//初始化沉浸式状态栏
        initEvents()
        startShakeAnimation()
        // Registration is guarded so that a second initView on the same instance does not throw
        // for a duplicate subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        wxLoginHelper = WxBindPresenter(activity, this)
        alipayPresenter = AlipayLoginPresenter(activity, this)
        initYiDunAuth()
        // Pull-to-refresh is switched off here. The listener from initEvents still refreshes and
        // force-stops the spinner if a refresh is ever triggered.
        mDatabind.srlRefresh.setEnabledRefresh(false)
        initRecyclerView()
        // Shows a zero countdown until home data with a remaining time arrives.
        showPassCountdownText(0L)
        // Initial tip. checkHomeStatus replaces it according to the enrollment status once home
        // data loads.
        mDatabind.tvPassTip.text = Html.fromHtml(
            "再过<font color='#F54322'>1000</font>关，即可赢取<font color='#F54322'>1000</font>元现金",
            Html.FROM_HTML_MODE_LEGACY
        )
    }

    private fun initEvents() {
        mDatabind.srlRefresh.setOnRefreshListener {
            // Fallback that stops the spinner after 4 s even if no homeData result arrives; the
            // homeData observer normally stops it earlier.
            mDatabind.getRoot().postDelayed({
                if (!isViewDestroyed()) {
                    mDatabind.srlRefresh.isRefreshing = false
                }
            }, 4000)
            refreshData()
        }
        mDatabind.sclMusicSwitch.setOnSafeClickListener {
            // The music preference defaults to on, so the first tap turns it off.
            val newState = !SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)
            SpUtils.putBoolean("KEY_OPEN_ANSWER_MUSIC", newState)
            updateMusicState(newState)
        }
        // 监听滚动事件
        mDatabind.rvWithdraw.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a user drag counts; programmatic scrolls and settling do not hide the hint.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hasUserScrolled = true
                    mDatabind.stvScrollTip.gone()
                }
            }
        })
        passWithdrawAdapter.run {
            addChildClickViewIds(R.id.scl_immediately_withdraw)
            setOnItemChildClickListener { adapter, view, position ->
                val item = passWithdrawAdapter.getItem(position)//提现那一项
                when (view.id) {
                    R.id.scl_immediately_withdraw -> {
                        if (!ClickUtils.canClick()) return@setOnItemChildClickListener
                        // Click counts persist across sessions. For example, a stored count of 3
                        // becomes 4 and is reported in the "3次及以上" bucket, the same bucket as the
                        // third click.
                        val clickTime = SpUtils.getInt("KEY_CLICK_WIN_IMMEDIATELY_WITHDRAW_COUNT", 0) + 1
                        EventTracker.onEventWithKey(
                            AppState.appContext,
                            "1000yuan-homepage",//页面
                            "count-cashout-click",
                            when (clickTime) {
                                1 -> "1"
                                2 -> "2"
                                else -> "3次及以上"
                            }
                        )
                        SpUtils.putInt("KEY_CLICK_WIN_IMMEDIATELY_WITHDRAW_COUNT", clickTime)
                        // Every tap restarts the flow at server step 1 for the tapped tier,
                        // whatever step an earlier tier had reached.
                        selectedWithdraw = item
                        withdrawStep = 1
                        startWithdraw()
                    }
                }
            }
        }

        // 闯关活动规则
        mDatabind.stvRule.setOnSafeClickListener {
            // An empty or missing link shows a toast instead of opening the web page.
            val activity_rules_link = homeBean?.getCtivity_rules_link()
            if (!TextUtils.isEmpty(activity_rules_link)) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtras(
                    bundleOf(
                        "Url" to activity_rules_link,
                        "Title" to "闯关活动规则"
                    )
                )
                activity?.startActivity(intent)
            } else {
                ToastHelper.showToast("暂无链接")
            }
        }

        mDatabind.clGoAnswer.setOnSafeClickListener {
            if (!ClickUtils.canClick()) return@setOnSafeClickListener

            // Counted and reported before the status check, so taps that only trigger enrollment
            // are counted as well.
            val clickTime = SpUtils.getInt("KEY_CLICK_WIN_PASS_COUNT", 0) + 1
            EventTracker.onEventWithKey(
                AppState.appContext,
                "1000yuan-homepage",//页面
                "count-play-click",
                when (clickTime) {
                    1 -> "1"
                    2 -> "2"
                    else -> "3次及以上"
                }
            )
            SpUtils.putInt("KEY_CLICK_WIN_PASS_COUNT", clickTime)
            // For status 1 (not enrolled) checkChallengeStatus starts enrollment or a result
            // request and returns false. The challenge then starts, if at all, from the
            // enrollResult observer.
            if (!checkChallengeStatus()) return@setOnSafeClickListener

            startChallenge()

        }

    }

    private fun initRecyclerView() {
        mDatabind.rvWithdraw.let { rvWithdraw ->
            val gridLayoutManager = GridLayoutManager(rvWithdraw.context, 6)
            rvWithdraw.layoutManager = gridLayoutManager
            rvWithdraw.adapter = passWithdrawAdapter
        }
    }

    private fun startShakeAnimation() {
        // Scale animation on the play button, separate from the shake animator below.
        val helpAnim = AnimationUtils.loadAnimation(activity, R.anim.btn_scale_anim)
        mDatabind.clGoAnswer.animation = helpAnim
        val set = AnimatorInflater.loadAnimator(
            context,
            R.animator.anim_infinite_shake
        ) as ObjectAnimator
        // Each cycle runs 6 times (the first run plus 5 repeats). onAnimationEnd restarts it 1 s
        // later, so the shake loops with pauses for as long as the view exists.
        set.repeatCount = 5
        set.target = mDatabind.ivShake
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                mDatabind.ivShake.postDelayed(
                    {
                        set.start()
                    }, 1000
                )
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        set.start()
    }

    @SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
    override fun createObserver() {
        // Every home result, success or not, stops the refresh spinner and is bound to the layout.
        // homeBean takes the payload (null while loading or on error) before checkHomeStatus reads
        // it.
        mViewModel.homeData.observe(this) { homeNet ->
            mDatabind.srlRefresh.isRefreshing = false
            mDatabind.setHomeNet(homeNet)
            homeBean = homeNet?.getData()
            checkHomeStatus(homeNet)
        }
        mViewModel.withdrawInfo.observe(this) { withdrawNet ->
            setWithdrawList(withdrawNet)
        }
        // Enrollment succeeds only when the result is "1". After a play tap (pendingEnrollCheck)
        // the challenge starts at once; after automatic enrollment the home data is refreshed
        // instead.
        mViewModel.enrollResult.observe(this) { sss ->
            if (!isViewDestroyed() && sss == "1") {
                homeBean?.setBmCgStatus(2)
                if (pendingEnrollCheck) {
                    startChallenge()
                } else {
                    refreshData()
                }
            }
            // Cleared whatever the outcome, so a failed enrollment does not make a later automatic
            // enrollment start a challenge.
            pendingEnrollCheck = false
        }
        // The energy dialog is dismissed on any result; only a non-null result refreshes data and
        // shows the success toast.
        mViewModel.takeLivesResult.observe(this) { takeLives ->
            energyOverPopup?.dismiss()
            takeLives?.let {
                refreshData()
                ToastHelper.showToast("免费领能量成功")
            }
        }
        mViewModel.challengeResult.observe(this) { result ->
            if (isViewDestroyed() || result == null) return@observe
            // A result that arrives while the tab is hidden is only flagged. setUserVisibleHint
            // later replays it from challengeResult.value.
            if (getUserVisibleHint()) {
                handleChallengeResult(result)
            } else {
                pendingChallengeResult = true
            }
        }
        // After the phone is bound through the security dialog, the withdrawal-method dialog opens
        // next.
        mViewModel.bindPhoneResult.observe(this) {
            if (it) {
                homeBean?.setBind_phone(true)
                securityVerifyPopup?.dismiss()
                showWithdrawWayDialog()
            }
        }
        mViewModel.alipayAuthInfo.observe(this) { result ->
            if (isViewDestroyed() || result == null || getActivity() == null) return@observe
            // The failure callback is empty, so a cancelled or failed authorization leaves the
            // bind dialog closed with no message.
            AliAuthHelper.auth(requireActivity(), result.auth_str ?: "", { authCode ->
                alipayPresenter?.bindAlipay(authCode)
            }, {
            })

        }
        // On success the phone check is cleared and the withdrawal continues. On failure
        // YiDunWrapper is initialised again and startWithdraw runs, which sends the user back into
        // phone verification because the flag is still set.
        mViewModel.phoneVerifyResult.observe(this) { isSuccess ->
            if (isViewDestroyed()) return@observe
            if (isSuccess) {
                selectedWithdraw?.set_verify_phone(0)
                ToastHelper.showToast("手机号认证成功")
                startWithdraw()//手机号认证成功
            } else {
                YiDunWrapper.getInstance().init(requireActivity()) {
                    startWithdraw()
                }
            }
        }

        mViewModel.captchaVerifyResult.observe(this) { yiDunVerifyBean ->
            if (isViewDestroyed()) return@observe
            // A failed verification does nothing here; errors arrive separately through
            // captchaVerifyError.
            if (yiDunVerifyBean.isResult()) {
                selectedWithdraw?.set_verify_captcha(false)
                startWithdraw()
            }
        }

        //易盾验证错误时的响应
        mViewModel.captchaVerifyError.observe(this) { yiDunVerifyErrorBean ->
            if (isViewDestroyed() || yiDunVerifyErrorBean == null) return@observe
            // The existing destroy call is wrapped so that an error from the library only prints a
            // stack trace.
            if (yiDunVerifyErrorBean.captcha_verify_out == true) {
                try {
                    //如果接口返回验证码结束状态，则销毁验证码，重新进入需要重新调用init
                    Captcha.getInstance().destroy();
                } catch (e: java.lang.Exception) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(yiDunVerifyErrorBean.captcha_verify_out_text)) {
                ToastHelper.showToast(yiDunVerifyErrorBean.captcha_verify_out_text.toString())
            }

        }


        //第i次提现
        mViewModel.withdrawResult.observe(this) { withdrawResult ->
            if (isViewDestroyed() || withdrawResult == null) return@observe

            // Step-1 result: the step moves to 2 first, so every path below (reward video,
            // captcha, or a direct call) ends in a step-2 withdraw request through startWithdraw
            // or directly.
            if (withdrawStep == 1) {
                //第一次点击提现按钮
                withdrawStep = 2
                // A reward video is required first. Its completion arrives in onWatchVideoEvent,
                // which clears jlsp_num and calls startWithdraw at step 2.
                if (selectedWithdraw?.getJlsp_num() == 1) {
                    ADTransitionDialog.show(getActivity()) {
                        showRewardAd(RewardVideoParam().apply {
                            setPosition(PositionConstant.WIN_WITHDRAW_REWARD)
                            setType(20050)
                        })
                    }
                } else if (selectedWithdraw?.is_verify_captcha() == true) {
                    // The captcha runs only on this step-1 branch. A passed captcha clears
                    // is_verify_captcha and re-enters startWithdraw.
                    startCaptchaVerify()
                } else {
                    mViewModel.withdraw(
                        withdrawStep.toString(), selectedWithdraw?.getWithdraw_id().toString(), payWay.toString()
                    )
                }
            } else if (withdrawStep == 2) {//第二次提现
                // Step 2 is the final payout: the payment dialog shows the server's amount for the
                // chosen channel, and home and withdrawal data reload.
                showMakePaymentDialog(withdrawResult.money, payWay)
                refreshData()
            }
        }
        mViewModel.applyWithdrawResult.observe(this) { applyResult ->
            if (isViewDestroyed()) return@observe
            // The method dialog closes whatever the outcome; only success shows a toast.
            selectWithdrawWayPopup?.dismiss()
            if (applyResult) {
                ToastHelper.showToast(getString(R.string.apply_withdraw_success))
            }
        }
        mViewModel.finalPassResult.observe(this) { success ->
            if (success) {
                finalPassFailPopup?.dismiss()
                // Confirming the final failure moves the user to another tab through
                // postSwitchTabEvent.
                postSwitchTabEvent()
            }
        }
        eventViewModel.winHomeRefresh.observeInFragment(this) { refresh ->
            if (refresh == true) {
                // An external refresh stops the countdown and marks that the challenge result must
                // be fetched once the new data shows no remaining time.
                cancelCountDown()
                resultPending = true
                refreshData()
            }
        }
    }

    /**
     * 主页面数据请求
     */
    private fun refreshData() {
        // The two loads are independent: home data feeds checkHomeStatus, and withdrawal info
        // feeds the grid and the rolling messages.
        mViewModel.loadHomeData()
        mViewModel.loadWithdrawInfo()
    }

    /**
     * 提现入口
     */
    private fun startWithdraw() {
        // Re-entered after each binding, verification, video or captcha step. It picks payWay,
        // runs the next missing check, and otherwise sends the withdraw request for the current
        // step.
        if (selectedWithdraw == null) return
        // Channel choice happens only while Alipay is unbound. With Alipay bound (or homeBean
        // null) payWay is always 2.
        if (homeBean?.getBind_ali() == false) {
            if (selectedWithdraw?.getTxfs() == 1) {
                EventReporter.log("闯关提现", (selectedWithdraw?.getMoney()?.toFloat() ?: 0f).toString())
                // txfs 1 chooses by amount. For example, "0.5" gives payWay 1 and needs WeChat
                // bound, while "0.1" gives payWay 2 and needs Alipay bound. A missing amount
                // counts as 0.
                if ((selectedWithdraw?.getMoney()?.toFloat() ?: 0f) >= 0.3f) {//不少于3毛
                    EventReporter.log("闯关提现111", (selectedWithdraw?.getMoney()?.toFloat() ?: 0f).toString())
                    payWay = 1
                    if (homeBean?.getBind_wx() == false) {
                        showPayBindDialog(1)
                        return
                    }
                } else {//小于3毛
                    payWay = 2
                    if (homeBean?.getBind_ali() == false) {
                        showPayBindDialog(2)
                        return
                    }
                }
            } else if (selectedWithdraw?.getTxfs() == 2) {//只能支付宝提现
                payWay = 2
                if (homeBean?.getBind_ali() == false) {
                    showPayBindDialog(2)
                    return
                }
            }
        } else {
            payWay = 2
        }
        // Phone verification comes before the reward video and the withdraw call. Its success
        // handlers clear is_verify_phone and call startWithdraw again.
        if (selectedWithdraw?.is_verify_phone() == 1) {
            //执行手机号认证逻辑
            verifyPhoneThenPermission()
            return
        }
        // Covers re-entry at step 2, for example after binding an account, while the reward video
        // is still owed.
        if (withdrawStep == 2 && selectedWithdraw?.getJlsp_num() == 1) {
            ADTransitionDialog.show(getActivity()) {
                showRewardAd(RewardVideoParam().apply {
                    setPosition(PositionConstant.WIN_WITHDRAW_REWARD)//广告
                    setType(20050)
                })
            }
            return
        }
        // A null selection is impossible here, because the first line returns; a null withdraw id
        // would be sent as the string "null".
        mViewModel.withdraw(
            withdrawStep.toString(), selectedWithdraw?.getWithdraw_id().toString(),
            payWay.toString()
        )
    }

    /**
     * 绑定微信失败
     */
    override fun onWechatLoginFailed(message: String) {
        if (isViewDestroyed()) return
        ToastHelper.showToast("绑定微信失败")
    }

    override fun onAlipayLoginSuccess() {
        if (isViewDestroyed()) return
        // The start time is overwritten with the elapsed duration. A non-positive duration is
        // reported as "1".
        val alipayBindCostTime = TimeUtils.currentTime() - alipayBindStartTime
        alipayBindStartTime = alipayBindCostTime
        StatReporter.track("Alipay-cashout", "1", if (alipayBindCostTime <= 0) "1" else "$alipayBindCostTime")
        ToastHelper.showToast("绑定支付宝成功")
        // Binding from outside a withdrawal only shows the toast; the flow resumes only when a
        // tier is selected.
        if (selectedWithdraw == null) return
        homeBean?.setBind_ali(true)
        startWithdraw()
    }

    /**
     * 绑定微信成功回调
     */
    override fun onWechatLoginSuccess(bean: WechatBean) {
        // Without a selected tier even the success toast is skipped.
        if (isViewDestroyed() || selectedWithdraw == null) return
        ToastHelper.showToast("绑定微信成功")

        homeBean?.setBind_wx(true)
        startWithdraw()
    }

    /**
     * 获取手机号
     */
    private fun verifyPhoneThenPermission() {
        if (isViewDestroyed()) return
        // Repeated triggers blocked by ClickUtils.canClick() are dropped, so no permission or
        // token request starts.
        if (!ClickUtils.canClick()) return
        requestPhonePermission()
    }

    /**
     * 检查报名状态 已报名和已参赛可以闯关、未报名不可以闯关
     */
    private fun checkChallengeStatus(): Boolean {
        // Status 1 means not enrolled. With no enrollment count left (bm_count <= 0) it enrolls
        // and marks the enrollment as coming from a play tap; otherwise it asks for the challenge
        // result after 600 ms.
        if ((homeBean?.getBmCgStatus() ?: 0) == 1) {
            if ((homeBean?.getBm_count() ?: 0) <= 0) {
                pendingEnrollCheck = true
                mViewModel.enroll()//主页面的参赛操作
            } else {
                EventReporter.log("报名结果44", (homeBean?.getBm_count() ?: 0).toString())
                postRefreshDelayed()
            }
            // Every status-1 path returns false, so the caller never starts a challenge directly
            // from this state.
            return false
        }
        return true
    }

    /**
     * 开始闯关
     */
    private fun startChallenge() {
        // Already challenging (status 2) skips the energy check; for any other status zero or
        // missing lives open the energy dialog.
        val hasChallenged = homeBean?.getBmCgStatus() == 2
        if (!hasChallenged && (homeBean?.getLive()?.lives ?: 0) <= 0) {//未参赛且能量值为0
            showEnergyOverDialog()
            return
        }
        // The data goes stale while the user plays, so onResume reloads it once when the user
        // returns.
        refreshPending = true//需要在onResume中刷新数据
        if (homeBean?.getBmCgStatus() == 2) {//已参赛
            startActivity(Intent(activity, AnswerQYActivity::class.java))
        } else {
            postSwitchTabEvent()//切换tab
        }

    }

    /**
     * 首页按钮的逻辑
     */
    @SuppressLint("SetTextI18n")
    private fun checkHomeStatus(homeNet: ResultState<AnswerWinHomeBean>?) {
        // Runs for every home result but renders only on SUCCESS. Background music starts at most
        // once per view, on the first result that carries data.
        if (isViewDestroyed()) return
        if (homeBean != null && bgmPending) {
            AppNavigator.playBgm()
            bgmPending = false
        }

        if (homeNet?.getStatus() == Status.SUCCESS) {
            // Resetting the flag whenever the status is not 3 lets the next move into status 3
            // trigger one result request again.
            if ((homeBean?.getBmCgStatus() ?: 0) != 3) {
                SpUtils.putBoolean("KEY_IS_SHOW_THIRD_ANSWER_RESULT_DIALOG", false)
            }

            val cgingInfo = homeBean?.getCgingInfo()
            // Example: the countdown ends and sets resultPending; the reload reports remaining
            // time 0, so the flag is cleared and one delayed challenge-result request is sent.
            if ((cgingInfo?.getRemainingTime() ?: 0) <= 0 && resultPending) {
                resultPending = false
                EventReporter.log(
                    "报名结果11",
                    (cgingInfo?.getRemainingTime() ?: 0).toString() + "   " + resultPending.toString()
                )
                postRefreshDelayed()
            }

            when (homeBean?.getBmCgStatus()) {
                1 -> { // 未参赛--报名闯关，最高可得1000元
                    mDatabind.tvPassStatus.text = "请点击下方按钮去参与闯关吧！"
                    mDatabind.tpbPassProgressbar.gone()
                    mDatabind.tvPassTip.text = Html.fromHtml(
                        "报名闯关，最高可得<font color='#F54322'>1000元</font>",
                        Html.FROM_HTML_MODE_LEGACY
                    )
                    // Automatic enrollment: without pendingEnrollCheck the enrollResult observer
                    // only refreshes and does not start a challenge.
                    if ((homeBean?.getBm_count() ?: 0) <= 0) {
                        mViewModel.enroll()//主页面的参赛操作
                    } else {
                        EventReporter.log("报名结果22", (homeBean?.getBm_count() ?: 0).toString())
                        postRefreshDelayed()
                    }
                }

                2 -> { // 已参赛--闯关进度(%/1000)
                    // Example: cgNum 250 gives "再过750关" and progress 250 of 1000; remaining time
                    // 90 starts a 90000 ms countdown.
                    val passCount = cgingInfo?.getCgNum() ?: 0
                    showPassCountdownText(cgingInfo?.getRemainingTime()?.toLong() ?: 0L)
                    mDatabind.tpbPassProgressbar.visible()
                    mDatabind.tvPassTip.text = Html.fromHtml(
                        "再过<font color='#F54322'>${1000 - passCount}</font>关，即可赢取<font color='#F54322'>1000</font>元现金",
                        Html.FROM_HTML_MODE_LEGACY
                    )
                    mDatabind.tpbPassProgressbar.run {
                        max = 1000
                        progress = passCount
                    }
                    // The old timer is always cancelled, so a refresh with no remaining time
                    // leaves no countdown running.
                    cancelCountDown()
                    if ((cgingInfo?.getRemainingTime() ?: 0) > 0) {
                        startCountDown((cgingInfo?.getRemainingTime() ?: 0) * 1000L)
                    }
                }

                3 -> { // 已参赛--闯关结果: 失败
                    mDatabind.tvPassStatus.text = "闯关活动已结束"
                    mDatabind.tpbPassProgressbar.gone()
                    val drawRule = homeBean?.getDrawRule()

                    // A missing money value falls back to "0", which selects the second wording
                    // that uses routine_money.
                    mDatabind.tvPassTip.text = if ((drawRule?.getMoney() ?: "0").toFloat() > 0) {
                        Html.fromHtml(
                            "再闯<font color='#F54322'>${drawRule?.getNum()}关，</font>可提现<font color='#F0393A'>${drawRule?.getMoney()}元</font>",
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        Html.fromHtml(
                            "再赚<font color='#F54322'>${drawRule?.getRoutine_money()}</font>元，即可提现",
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    }

                    // The stored flag allows only one challenge-result request per stay in status
                    // 3, across refreshes and app restarts.
                    if (!SpUtils.getBoolean("KEY_IS_SHOW_THIRD_ANSWER_RESULT_DIALOG", false)) {
                        EventReporter.log(
                            "报名结果33",
                            SpUtils.getBoolean("KEY_IS_SHOW_THIRD_ANSWER_RESULT_DIALOG", false).toString()
                        )
                        postRefreshDelayed()
                        SpUtils.putBoolean("KEY_IS_SHOW_THIRD_ANSWER_RESULT_DIALOG", true)
                    }
                }

                4 -> { // 已参赛--闯关结果: 成功
                    val drawRule = homeBean?.getDrawRule()
                    mDatabind.tvPassStatus.text = "闯关活动已结束,恭喜您闯关成功"
                    mDatabind.tpbPassProgressbar.gone()
                    mDatabind.tvPassTip.text = Html.fromHtml(
                        "再赚<font color='#F54322'>${drawRule?.getRoutine_money()}</font>元，即可提现",
                        Html.FROM_HTML_MODE_LEGACY
                    )
                }
            }
        }


    }

    private fun postRefreshDelayed() {
        // The 600 ms delay is tied to the root view, so the request is sent only while that view
        // still exists.
        mDatabind.getRoot().postDelayed({ onDelayedRefresh() }, 600)
    }

    /**
     * 检查挑战结果 显示挑战结果对话框
     */
    private fun handleChallengeResult(result: AnswerQYResultBean.Result?) {
        if (result == null) return
        // Status 2 shows result dialog type 0. Status 5 shows type 1 while retries remain; with
        // none left (or an unknown count) it shows the final-failure dialog. Other statuses show
        // nothing.
        if (result.getBm_cg_status() == 2) {
            showChallengeResultDialog(0)
        } else if (result.getBm_cg_status() == 5) {
            if ((result.getBm_surplus_count() ?: 0) <= 0) {
                showFinalPassFailDialog()
            } else {
                showChallengeResultDialog(1)
            }
        }
    }

    /**
     * 开启闯关倒计时
     */
    private fun startCountDown(remainingMillis: Long) {
        // Cancelling first guarantees that only one timer updates the label.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(remainingMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds, truncated: 89500 ms remaining shows 89.
                showPassCountdownText(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                cancelCountDown()
                // When time runs out, the reload plus resultPending leads checkHomeStatus to
                // request the challenge result.
                resultPending = true
                refreshData()
            }
        }.also { it.start() }
    }

    /**
     * 暂停闯关倒计时
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 显示闯关进度失效倒计时
     */
    private fun showPassCountdownText(seconds: Long) {
        // The prefix before the time is 7 characters including the space, and the suffix " 后失效" is
        // 4, so the spans cover exactly the formatted time. For example, the span runs from index
        // 7 to length minus 4.
        val text = SpannableString("闯关进度将于 " + TimeFormatUtil.formatSeconds(seconds.toInt()) + " 后失效")
        val end = text.length - 4
        text.setSpan(AbsoluteSizeSpan(16, true), 7, end, 33)
        text.setSpan(ForegroundColorSpan(-1), 7, end, 33)
        mDatabind.tvPassStatus.text = text
    }

    /**
     * 展示激励视频
     */
    private fun showRewardAd(param: RewardVideoParam) {
        if (rewardAdPresenter == null) {
            // Obtained through getInstance with the current activity and kept for the fragment's
            // lifetime.
            rewardAdPresenter = BestInterFullRewardAdPresenter.getInstance(requireActivity())
        }
        val taskId = param.getTaskId()
        val did = param.getDid()
        val adRequest = AdRequest(requireActivity(), param.getType())
        adRequest.setParams(param.getPosition(), taskId ?: "", did ?: "")
        adRequest.setCallback(null)
        AppState.setRewardScene(0)
        // Only the ad is shown here. The withdrawal resumes in onWatchVideoEvent, which listens
        // for an EventMessage with the same WIN_WITHDRAW_REWARD position.
        rewardAdPresenter?.showAd(requireActivity(), adRequest.build(), AdCallback(adRequest))
    }

    /**
     * 初始化沉浸式状态栏
     */
    private fun initStatusBar() {
        ImmersionUtils.setup(activity)
        // The spacer view gets the status-bar height so the content starts below the bar.
        ViewPaddingUtils.setHeight(mDatabind.flStatusBar, ImmersionUtils.getStatusBarHeight(requireActivity()))
    }

    private fun initYiDunAuth() {
        activity?.let {
            // Runs only when attached to an activity. The callback opens the message-auth screen
            // unless the view has been destroyed meanwhile.
            YiDunWrapper.getInstance().init(it) {
                if (!isViewDestroyed()) {
                    openMessageAuth()
                }
            }
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPhonePermission() {
        val permissions = mutableListOf<String>()
        var phoneStatePermission = Manifest.permission.READ_PHONE_STATE
        // From API 30 (R) the phone-number permission is checked instead of the broader
        // phone-state permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            phoneStatePermission = Manifest.permission.READ_PHONE_NUMBERS
        }

        // Without a context there is nothing to check, so no token or permission request happens.
        this.context ?: return
        try {
            if (ContextCompat.checkSelfPermission(context!!, phoneStatePermission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(phoneStatePermission)//没有手机权限
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Already granted: it asks for a token at once. Empty tokens fall back to the message-auth
        // screen; otherwise the phone is verified on the server.
        if (permissions.isEmpty()) {
            YiDunWrapper.getInstance().requestToken { authToken, securityToken ->
                if (authToken.isEmpty() || securityToken.isEmpty()) {
                    if (isViewDestroyed()) return@requestToken
                    openMessageAuth()
                } else {
                    if (isViewDestroyed()) return@requestToken
                    mViewModel.verifyPhone(authToken, securityToken)//手机号获取成功
                }
            }
        } else {
            // Request code 1000 is matched in onRequestPermissionsResult.
            requestPermissions(permissions.toTypedArray(), 1000)
        }
    }

    private fun openMessageAuth() {
        // The position lets onUserVerityEvent recognise the confirmation meant for this fragment.
        RouteUtils.navigate("/b_walk_feed/MessageAuthActivity", bundleOf("position" to simpleClassName))
    }//跳转授权手机号信息

    /**
     * 显示提现方式对话框
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showWithdrawWayDialog() {
        if (activity == null) return
        // Built once, so later calls reopen the same dialog instance with the same view model.
        if (selectWithdrawWayPopup == null) {
            val builder = getPopupBuilder()
            builder.ᔸ(ScreenUtils.getScreenWidth(context) - DensityUtils.dp(40f))
            val dialog = PassSelectWithdrawWayDialog(
                requireActivity(),
                mViewModel
            )
            builder.asCustom(dialog)
            selectWithdrawWayPopup = dialog
        }
        selectWithdrawWayPopup?.show()
    }

    /**
     * 设置提现列表
     */
    private fun setWithdrawList(withdrawListBean: WithdrawInfoBean?) {
        // Span count: the largest place among the items, doubled when odd. For example, max place
        // 3 gives 6 spans and 4 gives 4; a null or empty list gives 2, and items without a place
        // count as 1.
        val layoutManager = (mDatabind.rvWithdraw.layoutManager as GridLayoutManager)
        val maxPlace = withdrawListBean?.getList()?.maxOfOrNull {
            it.getPlace() ?: 1
        }
        val accuratePlace = if (maxPlace?.rem(2) != 0) {
            (maxPlace?.times(2)) ?: 2
        } else {
            maxPlace
        }
        layoutManager.spanCount = accuratePlace ?: 2
        passWithdrawAdapter.setList(withdrawListBean?.getList())
        // Posted so that the RecyclerView has laid out the new items before its scroll range is
        // measured.
        mDatabind.getRoot().post {
            updateScrollTip()
        }
        showRollingInfo(withdrawListBean?.getLb_list())
    }

    /**
     * 控制是否显示滑动提示
     */
    private fun updateScrollTip() {
        val scrollExtent = mDatabind.rvWithdraw.computeVerticalScrollExtent()
        val scrollRange = mDatabind.rvWithdraw.computeVerticalScrollRange()
        // The hint shows only while the content is taller than the visible area and the user has
        // not dragged yet.
        if (scrollRange > scrollExtent && !hasUserScrolled) {
            mDatabind.stvScrollTip.visible()
        } else {
            mDatabind.stvScrollTip.gone()
        }
    }

    /**
     * 开始滚动播放消息
     */
    private fun showRollingInfo(lbList: List<WithdrawInfoBean.Lb_list>?) {
        // Null or empty input clears and hides the flipper, so old messages are not left on
        // screen.
        if (lbList.isNullOrEmpty()) {
            mDatabind.vfRollingInfo.removeAllViews()
            if (mDatabind.vfRollingInfo.isFlipping) {
                mDatabind.vfRollingInfo.stopFlipping()
            }
            mDatabind.vfRollingInfo.gone()
            return
        }
        mDatabind.vfRollingInfo.visible()
        mDatabind.vfRollingInfo.let { viewFlipper ->
            viewFlipper.removeAllViews()
            if (viewFlipper.isFlipping) {
                viewFlipper.stopFlipping()
            }
            for (i in lbList.indices) {
                val binding = ItemWithdrawInfoBinding.inflate(layoutInflater)
                binding.setItem(lbList[i])
                viewFlipper.addView(binding.root)
            }
            viewFlipper.startFlipping()
        }
    }

    private fun onDelayedRefresh() {
        // The answer arrives through challengeResult and ends in handleChallengeResult or a
        // pending flag.
        mViewModel.requestChallengeResult()
    }

    /**
     * 首次可见时请求数据
     */
    private fun ensureDataLoaded() {
        // Data is requested at most once per view through this path; later reloads go through
        // refreshData directly.
        if (!dataRequested) {
            refreshData()
            dataRequested = true
        }
        if (homeBean != null) {
            AppNavigator.playBgm()
        }
    }

    private fun updateMusicState(isOpen: Boolean) {
        // Turning music on plays it only when home data has loaded; turning it off always stops
        // it.
        if (isOpen) {
            if (homeBean != null) {
                AppNavigator.playBgm()
            }
            mDatabind.ivMusic.setImageResource(R.drawable.ic_voice_open)
        } else {
            AppNavigator.stopBgm()
            mDatabind.ivMusic.setImageResource(R.drawable.ic_voice_close)
        }
    }

    /**
     * 显示最终挑战失败对话框
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showFinalPassFailDialog() {
        if (activity == null) return
        // An open instance is dismissed before a new one is built, so at most one final-failure
        // dialog shows.
        if (finalPassFailPopup?.isShow() == true) {
            finalPassFailPopup?.dismiss()
        }
        val builder = getPopupBuilder()
        val dialog = FinalPassFailDialog(requireActivity()) {
            mViewModel.confirmFinalPassFail()
        }
        builder.asCustom(dialog)
        finalPassFailPopup = dialog
        dialog.show()
    }

    /**
     * 显示闯关结果对话框
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showChallengeResultDialog(dialogType: Int) {
        if (activity == null) return
        // The dialog reads the latest challengeResult value at build time, not at the moment the
        // result arrived.
        if (answerResultPopup?.isShow() == true) {
            answerResultPopup?.dismiss()
        }
        val builder = getPopupBuilder()
        val dialog = AnswerResultDialog(
            context = requireActivity(),
            dialogType = dialogType,
            result = mViewModel.challengeResult.value,
            clickCallback = {
                if (it == 0) {
                    // Choice 0 re-enrolls. Choice 1 requires a bound phone and opens the security
                    // dialog first; bindPhoneResult then moves on to the withdrawal-method dialog.
                    mViewModel.enroll()
                } else if (it == 1) {
                    if (homeBean?.getBind_phone() == false) {
                        openSecurityVerifyDialog()
                    } else {
                        showWithdrawWayDialog()
                    }
                }
            },
            payWayCallback = {
                if (dialogType == 1) {
                    // Only type-1 dialogs refresh data on this callback.
                    refreshData()
                }
            }
        )
        builder.asCustom(dialog)
        answerResultPopup = dialog
        dialog.show()
    }

    /**
     * 报名或挑战中能量不足有关能量填满的提示
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showEnergyOverDialog() {
        if (activity == null) return
        // Cached like the withdrawal-method dialog. Claiming lives leads to the takeLivesResult
        // observer, which dismisses it.
        if (energyOverPopup == null) {
            val builder = getPopupBuilder()
            builder.ᔸ(ScreenUtils.getScreenWidth(context) - DensityUtils.dp(40f))
            val dialog = EnergyOverDialog(requireActivity()) {
                mViewModel.takeLives()
            }
            builder.asCustom(dialog)
            energyOverPopup = dialog
        }
        energyOverPopup?.show()
    }

    /**
     * 显示安全验证对话框
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun openSecurityVerifyDialog() {
        if (activity == null) return
        // Built once with two builder settings and reused; bindPhoneResult dismisses it on
        // success.
        if (securityVerifyPopup == null) {
            val builder = getPopupBuilder()
            builder.ᠫ(true)
            builder.ᢙ(true)
            val dialog = PassSecurityVerificationDialog(requireActivity(), mViewModel)
            builder.asCustom(dialog)
            securityVerifyPopup = dialog
        }
        securityVerifyPopup?.show()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initView()
    }

    override fun initData() {
        mDatabind.setFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Flags are reset here because the fragment instance can outlive its view, and each new
        // view must load data, start music and track scrolling from scratch.
        refreshPending = false
        hasUserScrolled = false
        pendingEnrollCheck = false
        dataRequested = false
        firstResume = true
        bgmPending = true
        resultPending = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userData = AppConfigStore.appConfig.getUserData()
        // Each user type is reported once at most, through its own persisted flag; without user
        // data nothing is reported.
        if (userData != null && !userData.isOld() && !SpUtils.getBoolean("KEY_IS_REPORT_NEW_USER_ENTER_WIN", false)) {
            EventTracker.onEventWithKey(AppState.appContext, "1000yuanpage-show", "1000yuan-homepage", "新用户")
            SpUtils.putBoolean("KEY_IS_REPORT_NEW_USER_ENTER_WIN", true)
        } else if (userData != null && userData.isOld() && !SpUtils.getBoolean("KEY_IS_REPORT_OLD_USER_ENTER_WIN", false)) {
            EventTracker.onEventWithKey(AppState.appContext, "1000yuanpage-show", "1000yuan-homepage", "老用户")
            SpUtils.putBoolean("KEY_IS_REPORT_OLD_USER_ENTER_WIN", true)
        }
    }

    override fun onDestroyView() {
        // Balances the registration in initView, so events are not delivered to a destroyed view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancelCountDown()
        super.onDestroyView()
    }

    /**
     * 首页切换到其他tab需要关闭音乐
     */
    override fun onPause() {
        super.onPause()
        // Music stops only if it could have started, meaning home data has loaded.
        if (homeBean != null) {
            AppNavigator.stopBgm()
        }
    }

    private fun startCaptchaVerify() {
        AppState.setThirdPartyAuth(true)
        // The listener is created lazily and kept, so repeated captchas share one instance.
        if (captchaListener == null) {
            captchaListener = object : CaptchaListener {
                override fun onReady() {
                    EventReporter.log(simpleClassName, "YiDunVerify onReady")
                }

                override fun onValidate(result: String, validate: String, message: String) {
                    EventReporter.log(
                        simpleClassName,
                        "YiDunVerify result = $result validate = $validate msg = $message"
                    )
                    // A non-empty validate token goes to the server with the tier's captcha id; an
                    // empty one is reported as a failure.
                    if (!TextUtils.isEmpty(validate)) {
                        EventReporter.log(simpleClassName, "YiDunVerify 验证成功 ")
                        selectedWithdraw?.let {
                            mViewModel.verifyCaptcha(validate, it.getCaptcha_id() ?: "")
                        }
                    } else {
                        EventReporter.log(simpleClassName, "YiDunVerify 验证失败 ")
                        mViewModel.onCaptchaFailed()
                    }
                }

                override fun onClose(closeType: Captcha.CloseType) {
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        EventReporter.log(simpleClassName, "YiDunVerify onClose 用户关闭验证码 ")
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        EventReporter.log(simpleClassName, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        EventReporter.log(simpleClassName, "YiDunVerify onClose loading关闭")
                    }
                }

                override fun onError(errorCode: Int, message: String) {
                    EventReporter.log(
                        simpleClassName,
                        "YiDunVerify code = $errorCode msg = $message"
                    )
                }
            }
        }
        if (selectedWithdraw != null) {
            // Without a captcha id nothing opens, and the withdrawal waits at step 2 until the
            // user taps again.
            if (!TextUtils.isEmpty(selectedWithdraw!!.getCaptcha_id())) {
                val captchaId = selectedWithdraw!!.getCaptcha_id()
                val isModeCaptcha =
                    CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == selectedWithdraw!!.getVerify_mode()
                EventReporter.log(
                    simpleClassName,
                    "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha"
                )
                val configuration = CaptchaConfiguration.Builder()
                    .captchaId(captchaId ?: "") //验证ID
                    .size("small")
                    .mode(
                        if (isModeCaptcha)
                            CaptchaConfiguration.ModeType.MODE_CAPTCHA
                        else
                            CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                    )
                    .listener(captchaListener)
                    .timeout(10000)
                    .debug(AppState.isDebug())
                    .build(this.activity)

                // Each call initialises the shared captcha instance again; this also restores it
                // after the destroy in the captchaVerifyError observer.
                Captcha.getInstance().init(configuration).validate()
            }
        }
    }



    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A token is requested whatever the grant outcome. Empty tokens lead to the message-auth
        // screen, as in requestPhonePermission.
        if (requestCode == 1000) {
            YiDunWrapper.getInstance().requestToken { authToken, securityToken ->
                if (authToken.isEmpty() || securityToken.isEmpty()) {
                    if (isViewDestroyed()) return@requestToken
                    openMessageAuth()
                } else {
                    if (isViewDestroyed()) return@requestToken
                    mViewModel.verifyPhone(authToken, securityToken)//手机号获取成功
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A result that arrived while hidden is replayed when the tab becomes visible.
        if (isVisibleToUser) {//是正在进行的tab
            if (pendingChallengeResult) {
                pendingChallengeResult = false
                handleChallengeResult(mViewModel.challengeResult.value)
            }
            ImmersionUtils.setup(activity)
        }
        // Later visibility changes handle music, status checks and the one-time data load. Before
        // the first resume, and whenever hidden, music is stopped instead.
        if (!firstResume && isVisibleToUser) {
            updateMusicState(SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true))

            if (homeBean != null) {
                // Re-checking on visibility can enroll automatically or request a result for a
                // not-yet-enrolled user.
                checkChallengeStatus()
            }
            ensureDataLoaded()
        } else {
            AppNavigator.stopBgm()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back after the first resume restarts music and the flipper, which the pause or
        // hidden state may have stopped.
        if (!firstResume && getUserVisibleHint()) {
            if (homeBean != null) {
                AppNavigator.playBgm()
            }
            if (!mDatabind.vfRollingInfo.isFlipping) {
                mDatabind.vfRollingInfo.startFlipping()
            }
        }
        // The first load happens here, not in setUserVisibleHint, because firstResume blocks that
        // path until now.
        if (getUserVisibleHint() && firstResume) {
            ensureDataLoaded()
        }
        // Cleared after both checks so that this resume still counts as the first.
        if (firstResume) firstResume = false
        // Set by startChallenge, so returning from the challenge screen or tab reloads stale data
        // once.
        if (refreshPending) {
            refreshData()
            refreshPending = false
        }
    }

    /**
     * 绑定支付宝失败
     */
    override fun onAlipayLoginFailed(message: String) {
        if (isViewDestroyed()) return
        StatReporter.track("Alipay-cashout", "0")
        ToastHelper.showToast("绑定支付宝失败")
        // The bind dialog reopens for the same channel so the user can retry.
        showPayBindDialog(payWay)
    }

    override fun onNetworkAvailable() {
        // Network recovery triggers a reload unless ClickUtils.canClick() rejects it.
        if (!ClickUtils.canClick()) return
        refreshData()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun showMakePaymentDialog(money: String?, payWay: Int?) {

        if (activity == null || isViewDestroyed()) return
        // Channel 1 maps to the dialog's WeChat value 1; anything else, including null, maps to 0.
        // A null amount shows "0.00".
        val isWechatPay = payWay == 1
        getPopupBuilder()
            .ᔸ(ScreenUtils.getScreenWidth(activity))
            .`៛`(ScreenUtils.getScreenHeight(activity))
            .ፌ(Color.parseColor("#cc000000"))
            .asCustom(
                MakePaymentDialog(
                    requireActivity(),
                    money = money ?: "0.00",
                    payWay = if (isWechatPay) 1 else 0,
                    title = "赢千元首页提现打款",
                    isNormalText = true,
                    paymentCallback = {}
                )
            ).show()
    }

    /**
     * 绑定支付宝或者微信
     */
    private var payBindPopup: BasePopupView? = null

    @SuppressLint("UseRequireInsteadOfGet")
    fun showPayBindDialog(bindType: Int) {
        // Any open bind dialog is dismissed first, so one shows at a time.
        if (activity == null || isViewDestroyed()) return
        if (payBindPopup?.isShow() == true) {
            payBindPopup?.dismiss()
        }
        getPopupBuilder()
            .ᔸ(ScreenUtils.getScreenWidth(activity) - DensityUtils.dp(80f))
            .asCustom(
                PayBindDialog(
                    context = requireActivity(), bindType = bindType,
                    clickCallback = {
                        if (bindType == 1) {
                            // The WeChat code comes back through onBindWXEvent, which accepts only
                            // events with this same position string.
                            wxLoginHelper?.requestBind(PositionConstant.WIN_BIND_WECHAT.toString())
                        } else {
                            // The start time is recorded before the authorization request so that
                            // onAlipayLoginSuccess can report the duration.
                            alipayBindStartTime = TimeUtils.currentTime()
                            mViewModel.requestAlipayAuth()
                        }
                    }
                )
            ).also {
                payBindPopup = it
                payBindPopup?.show()
            }
    }

    private fun onWithdrawRetry() {
        startWithdraw()
    }

    private fun postSwitchTabEvent() {
        // Posts the current tab (id 22) and the target tab (id 20) together; only the ids and name
        // shown here are set.
        val event = TabBean()
        event.setId(22)
        event.setName("赢千元")
        val nextTab = TabBean()
        nextTab.setId(20)

        EventBus.getDefault().post(SwitchTabEvent(event, nextTab))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchVideoEvent(event: EventMessage?) {
        if (isViewDestroyed()) return
        // Only the withdrawal reward position resumes the flow. Clearing jlsp_num keeps
        // startWithdraw from showing the video again.
        if (event?.position == PositionConstant.WIN_WITHDRAW_REWARD) {//激励视频
            selectedWithdraw?.setJlsp_num(0)
            startWithdraw()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(result: UserVerityEvent?) {
        if (isViewDestroyed()) return
        // Set after the message-auth screen confirms the phone; the 300 ms delay tied to the view
        // retries the withdrawal without another phone check.
        if (result?.getPosition() == simpleClassName) {//手机号认证成功，需要进入提现逻辑，但是不需要验证
            selectedWithdraw?.set_verify_phone(0)
            view?.postDelayed({ onWithdrawRetry() }, 300) //手机号认证成功再次点击提现
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        if (isViewDestroyed() || event == null) return
        if (TextUtils.isEmpty(event.getCode())) return
        // Codes for other positions are ignored, so binds started elsewhere are not submitted
        // here.
        if (event.getPosition() == PositionConstant.WIN_BIND_WECHAT.toString()) {
            wxLoginHelper?.submitCode(event.getCode())
        }
    }

}
