/*
 * Shows the wallet balance and a list of withdrawal rules, and runs a withdrawal flow in several
 * steps: a balance check, binding Alipay or WeChat, optional phone-number or captcha verification,
 * an optional reward video, and then a withdraw request in two phases. Data arrives through the
 * UserWalletViewModel LiveData observed in createObserver. Third-party auth results come in
 * through the two login listener interfaces and EventBus subscriptions, and each handler picks the
 * flow back up by calling checkWithdrawConditions or submitWithdraw again. The fields currentRule,
 * selectedPosition, withdrawType, isRetryWithdraw and the cached answerWithdrawResult carry the
 * chosen rule and the current phase across these asynchronous callbacks. A separate entry path,
 * handleWithdrawEntry, decides whether to open the answering screens based on the limited-activity
 * status and the remaining lives.
 */
package com.garrilix.answer.mvvm.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.FragmentUserWalletBinding
import com.garrilix.answer.fragment.AnswerIdiomNewFragment
import com.garrilix.answer.mvvm.ui.activity.AnswerQYActivity
import com.garrilix.answer.mvvm.ui.adapter.WithdrawTaskAdapter
import com.garrilix.answer.mvvm.ui.dialog.EnergyOverDialog
import com.garrilix.answer.mvvm.ui.dialog.LimitedActivityDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawAccountDialog
import com.garrilix.answer.mvvm.viewmodel.UserWalletViewModel
import com.garrilix.common.app.AppState
import com.garrilix.common.auth.yidun.YiDunWrapper
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.bean.qcjb.TakeLivesBean
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.bean.walk.RefreshWithdrawCoinEvent
import com.garrilix.common.bean.walk.UserVerityEvent
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.event.AdPosition
import com.garrilix.common.event.EventMessage
import com.garrilix.common.event.VerifyInfo
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiResponse
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.RouteUtils
import com.garrilix.common.utils.ScreenUtils
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import me.hgj.jetpackmvvm.ext.view.gone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdCallback
import unnamed.AdLoader
import unnamed.AdRequest
import unnamed.BottomAdConfig
import unnamed.AlipayLoginListener
import unnamed.AlipayLoginPresenter
import unnamed.AppConfigStore
import unnamed.DensityUtils
import unnamed.EventReporter
import unnamed.ImmersionUtils
import unnamed.PageLoadHelper
import unnamed.ViewPaddingUtils
import unnamed.WechatLoginListener
import unnamed.click
import java.util.ArrayList

class UserWalletFragment : BaseVmDbFragment<UserWalletViewModel, FragmentUserWalletBinding>(),
    AlipayLoginListener, WechatLoginListener {

    /**
     * While false, the next withdraw request is sent as phase "1". It becomes true once a
     * phase-one result comes back non-null, and after that requests send "2" and a non-null result
     * counts as success. Tapping a rule's exchange button resets it to false.
     */
    private var isRetryWithdraw = false

    /**
     * Built on the first showLimitedActivityDialog call and reused afterwards. It is dismissed
     * when joining the activity returns "1".
     */
    private var limitedActivityPopup: BasePopupView? = null

    /**
     * Holds the last wallet response data. Its bind_wx, bind_zfb and bmCgStatus fields are changed
     * locally after a bind or join succeeds, so the flow can continue without waiting for a
     * reload.
     */
    private var answerWithdrawResult: AnswerWithdrawBean.Result? = null
    /**
     * Created lazily on the first showRewardAd call.
     */
    private var rewardAdPresenter: BestInterFullRewardAdPresenter? = null

    /**
     * Created in initView with this fragment as listener, so startAuth results come back through
     * onAlipayLoginSuccess and onAlipayLoginFailed.
     */
    private var withdrawVerifyHelper: AlipayLoginPresenter? = null

    /**
     * Set before leaving for the answering or withdrawal screens. onResume then reloads the wallet
     * once and clears the flag.
     */
    private var needRefreshOnResume = false
    /**
     * The rule whose exchange button was tapped. Its verification and video flags are cleared in
     * place, together with the matching adapter item, as each step passes.
     */
    private var currentRule: AnswerWithdrawBean.Result.Rule_list? = null

    /**
     * Built once on first use and reused. handleTakeLivesResult dismisses it.
     */
    private var energyOverPopup: BasePopupView? = null

    /**
     * Created on the first openCaptcha call and reused for every later captcha.
     */
    private var captchaListener: CaptchaListener? = null

    private val withdrawTaskAdapter: WithdrawTaskAdapter by lazy {
        WithdrawTaskAdapter()
    }

    /**
     * Adapter index of currentRule, or -1 until the first exchange tap. The handlers that call
     * getItem(selectedPosition) depend on a tap having set it.
     */
    private var selectedPosition = -1
    /**
     * Channel sent to withdraw as a string: 1 for WeChat and 2 for Alipay, following the branch
     * comments in checkWithdrawConditions. It stays -1 until a branch there assigns it.
     */
    private var withdrawType = -1

    override fun initView(savedInstanceState: Bundle?) {
        // Registration here is paired with the unregister in onDestroyView, so the subscriptions
        // live only as long as the view.
        EventBus.getDefault().register(this)
        mDatabind.layoutTitleBar.root.setBackgroundColor(Color.WHITE)
        withdrawVerifyHelper = AlipayLoginPresenter(context, this)
        initStatusBar()
        // 初始化易盾
        initYiDunAuth()
        // 初始化奖励列表
        initRecyclerView()
        // 初始化事件
        initEvent()
    }

    /** 初始化易盾 */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun initYiDunAuth() {
        // YiDun needs a host activity, so initialisation is skipped when the fragment is detached.
        if (activity == null) {
            return
        }
        val auth = YiDunWrapper.getInstance()
        // The callback passed to init opens the SMS auth page, but only while the view still
        // exists.
        auth.init(activity!!, object : Function0<Unit> {
            override fun invoke() {
                if (!isViewDestroyed()) {
                    startMessageAuthActivity()
                }
            }
        })
    }

    private fun initStatusBar() {
        ImmersionUtils.setup(activity)
        // Sizes the spacer view to the status bar height so the content starts below it.
        val statusBarHeight = ImmersionUtils.getStatusBarHeight(requireActivity())
        ViewPaddingUtils.setHeight(mDatabind.flStatusBar, statusBarHeight)
    }

    /** 初始化奖励列表 */
    private fun initRecyclerView() {
        mDatabind.rvWithdraw.apply {
            layoutManager = LinearLayoutManager(context)
            // Adds 13dp of spacing between rows.
            addItemDecoration(LinearSpacingItemDecoration(DensityUtils.dp(13f), 0, false))
            adapter = withdrawTaskAdapter.apply {
                addChildClickViewIds(R.id.stv_status_btn)
                setOnItemChildClickListener { adapter, view, position ->
                    val defaultWithdrawTaskBean = getItem(position)
                    if (view.id == R.id.stv_status_btn) {
                        // Status 1 opens the withdrawal entry and marks the page for a reload on
                        // return. Status 2 starts the exchange flow for this rule from phase one,
                        // remembering the rule and its index. Any other status is ignored.
                        when (defaultWithdrawTaskBean.withdraw_status) {
                            // 去提现
                            1 -> {
                                needRefreshOnResume = true
                                handleWithdrawEntry()
                            }
                            // 兑换
                            2 -> {
                                isRetryWithdraw = false
                                currentRule = defaultWithdrawTaskBean
                                selectedPosition = position
                                checkWithdrawConditions()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initEvent() {
        mDatabind.ivBack.click {
            if (activity != null && !activity!!.isDestroyed) {
                activity?.finish()
            }
        }
        // Opens the withdrawal records screen by route.
        mDatabind.tvWithdrawDetail.click {
            RouteUtils.navigate("/b_walk_feed/NewWithDrawDataActivity")
        }
        mDatabind.tvBtnWithdraw.click {
            if (activity != null) {
                // The "UserWalletFragment" tag sent here is the same value
                // onFinishNewWithdrawEvent compares VerifyInfo.source against before it reloads.
                val arguments = bundleOf(
                    "skip_from_new_withdraw_dialog" to "UserWalletFragment"
                )
                RouteUtils.navigate("/b_walk_feed/NewWithDrawActivity", arguments)
            }
        }
        // Stops the spinner after 4 seconds even if no response arrives. handleWalletData also
        // stops it on any response.
        mDatabind.refreshLayout.setOnRefreshListener {
            loadWalletData()
            mDatabind.root.postDelayed({
                if (!isViewDestroyed()) {
                    mDatabind.refreshLayout.isRefreshing = false
                }
            }, 4000L)
        }
    }

    /** 加载钱包数据 */
    private fun loadWalletData() {
        mViewModel.requestWalletData()
    }

    /** Observer */
    override fun createObserver() {
        // Each LiveData result goes to one handler below. The handlers in turn call back into the
        // withdrawal steps.
        mViewModel.getWalletData().observe(this) {
            handleWalletData(it)
        }
        mViewModel.getWithdrawResult().observe(this) {
            handleWithdrawResult(it)
        }
        mViewModel.getJoinActivityResult().observe(this) {
            handleVerifyPassed(it)
        }
        mViewModel.getTakeLivesResult().observe(this) {
            handleTakeLivesResult(it)
        }
        mViewModel.getBindWxResult().observe(this) {
            handleBindWxResult(it)
        }
        mViewModel.getPhoneVerifyResult().observe(this) {
            handlePhoneVerifyResult(it)
        }
        mViewModel.getCaptchaVerifyResult().observe(this) {
            handleCaptchaVerifyResult(it)
        }
        mViewModel.getCaptchaErrorResult().observe(this) {
            handleCaptchaError(it)
        }
    }

    // 处理提现规则结果
    private fun handleWalletData(response: ApiResponse<AnswerWithdrawBean.Result>?) {
        // The response is bound before the null check, so the layout reflects every emitted value,
        // including null.
        mDatabind.setWalletResponse(response)
        mDatabind.refreshLayout.isRefreshing = false
        if (isViewDestroyed() || response == null) {
            return
        }
        // Cached for every status, not only SUCCESS, and the balance text is updated from it
        // either way.
        answerWithdrawResult = response.data
        // 账户余额
        mDatabind.tvMoney.text = answerWithdrawResult?.money
        when (response.status) {
            Status.SUCCESS -> {
                val levelWithdraw = answerWithdrawResult?.level_withdraw
                mDatabind.apply {
                    tvLevel.text = levelWithdraw?.title
                    tvLevelDesc.text = levelWithdraw?.desc
                    // The remaining-count label is shown only when the level has at least one
                    // rule.
                    tvTaskRemainedCount.visibility =
                        if (!levelWithdraw?.rule_list.isNullOrEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                val ruleList = levelWithdraw?.rule_list
                withdrawTaskAdapter.setList(ruleList)
                // The empty-state text is shown when the rule list is null or empty.
                mDatabind.tvNoData.visibility = if (ruleList.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            else -> {
                // On any non-success status the empty-state text is hidden and the adapter keeps
                // its previous rows.
                mDatabind.tvNoData.gone()
            }
        }
    }

    /** 检查提现条件 */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun checkWithdrawConditions() {
        // 所需现金大于账户余额
        val needCash = currentRule?.money ?: 0f
        // Example: a rule needing 0.5 against a balance of 0.3 stops here with the
        // insufficient-balance toast. A missing rule or balance counts as 0.
        val accountBalance = answerWithdrawResult?.money?.toFloat() ?: 0f
        if (needCash > accountBalance) {
            ToastHelper.showToast("账户余额不足\n无法提现")
            return
        }

        // 是否绑定微信
        val isBindWx = answerWithdrawResult?.bind_wx
        // 是否绑定支付宝
        val isBindZfb = answerWithdrawResult?.bind_zfb

        val money = currentRule?.money ?: 0f
        if (activity == null) {
            return
        }
        // Routing depends on the rule amount and the bind flags. With neither account bound, an
        // amount under 0.3 starts Alipay auth and anything else starts WeChat auth. With only
        // Alipay unbound, an amount under 0.3 still needs Alipay auth, while 0.3 or more uses
        // WeChat. A bound Alipay always wins. A null flag counts as bound, because the checks
        // compare with false. Every auth branch returns, and the bind callbacks call this method
        // again.
        if (isBindZfb == false && isBindWx == false) {
            // setThirdPartyAuth(true) is called before each WeChat, Alipay or captcha auth is
            // launched.
            AppState.setThirdPartyAuth(true)
            if (money < 0.3) {
                withdrawVerifyHelper?.startAuth()
            } else {
                mViewModel.requestWxAuth(activity!!)
            }
            return
        }
        if (isBindZfb == false) {
            if (money < 0.3) {
                // 支付宝 提现
                withdrawType = 2
                AppState.setThirdPartyAuth(true)
                withdrawVerifyHelper?.startAuth()
                return
            } else {
                // 微信 提现
                withdrawType = 1
                if (isBindWx == false) {
                    AppState.setThirdPartyAuth(true)
                    mViewModel.requestWxAuth(activity!!)
                    return
                }
            }
        } else {
            // 支付宝 提现
            withdrawType = 2
        }
        // A rule that requires phone verification holds back submission. handlePhoneVerifyResult
        // clears the flag and submits once the phone is verified.
        if (currentRule?.is_verify_phone == 1) {
            checkVerifyBeforeWithdraw()
            return
        }
        submitWithdraw(false)
    }

    /**
     * 提交提现请求
     * @param isPre 是否预提交
     */
    private fun submitWithdraw(isPre: Boolean) {
        // isPre is true only when handleWithdrawResult calls this after phase one. A rule that
        // still needs a captcha then goes through it first. A big amount shows the YiDun dialog in
        // captcha mode, whose button opens the captcha. Otherwise the captcha opens directly, and
        // its success reruns checkWithdrawConditions.
        if (isPre && currentRule?.is_verify_captcha == true) {
            if (currentRule?.is_big == true) {
                showYiDunVerifyDialog(2)
                return
            }
            openCaptcha()
            return
        }

        // The first argument is the phase ("1" first, "2" after a non-null first result). The
        // second is the rule's withdraw_id in string form, and the third is the chosen channel.
        mViewModel.withdraw(
            if (isRetryWithdraw) {
                "2"
            } else {
                "1"
            },
            "${currentRule?.withdraw_id}",
            withdrawType.toString()
        )
    }

    /**
     * 检测是否可提现
     * 当提现金额太大时 可能需要进行用户信息验证
     */
    private fun checkVerifyBeforeWithdraw() {
        // Big amounts first show an explanation dialog in phone mode, whose button leads to the
        // same permission check.
        if (currentRule?.is_big == true) {
            showYiDunVerifyDialog(1)
        } else {
            checkPhonePermission()
        }
    }

    private fun checkPhonePermission() {
        if (isViewDestroyed()) {
            return
        }
        // The request is skipped whenever ClickUtils.canClick returns false.
        if (!ClickUtils.canClick()) {
            return
        }
        requestPhonePermissions()
    }

    /** 检查限时活动 */
    private fun tryShowLimitedActivity(): Boolean {
        // Status 1 shows the limited-activity dialog and stops the entry flow. handleVerifyPassed
        // sets the status to 2 after a successful join.
        if (answerWithdrawResult?.bmCgStatus == 1) {
            showLimitedActivityDialog()
            return true
        }
        return false
    }

    /** 展示限时活动弹窗 */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showLimitedActivityDialog() {
        // Built only once. Later calls just show the cached popup.
        if (limitedActivityPopup == null && activity != null) {
            limitedActivityPopup = getPopupBuilder().apply {
                ᔸ(ScreenUtils.getScreenWidth(context))
            }.let {
                LimitedActivityDialog(activity!!, object : LimitedActivityDialog.OnActionListener {

                    override fun onDismiss() {

                    }

                    override fun onRuleClick() {
                        // Opens the rules link in the web view with a transparent title bar. A
                        // missing or empty link only shows a toast.
                        val limitedActivityRuleLink = answerWithdrawResult?.ctivity_rules_link
                        if (!TextUtils.isEmpty(limitedActivityRuleLink)) {
                            val intent = Intent(context, WebViewActivity::class.java)
                            val bundle = bundleOf(
                                "Url" to limitedActivityRuleLink,
                                "web_titlebar_bg_is_alpha" to true,
                            )
                            intent.putExtras(bundle)
                            activity?.startActivity(intent)
                        } else {
                            ToastHelper.showToast("暂无链接")
                        }
                    }

                    override fun onConfirm() {
                        // The join result arrives in handleVerifyPassed.
                        mViewModel.joinLimitedActivity()
                    }

                }).apply {
                    it.asCustom(this)
                }
            }
        }
        limitedActivityPopup?.show()
    }

    // 展示去提现弹窗
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showWithdrawAccountDialog(bindType: Int?) {
        if (activity == null) {
            return
        }
        // Unlike the other popups, a new dialog is built on every call.
        getPopupBuilder().apply {
            ᔸ(ScreenUtils.getScreenWidth(context))
        }.let {
            // The dialog receives the latest withdraw result held by the LiveData and the channel
            // that was used. Its callback goes back to the withdrawal entry and marks the page for
            // a reload.
            val wxBindStatus = mViewModel.getWithdrawResult().value
            val withdrawAccountDialog = WithdrawAccountDialog(activity!!,
                wxBindStatus,
                bindType
            ) {
                needRefreshOnResume = true
                handleWithdrawEntry()
            }
            it.asCustom(withdrawAccountDialog)
            withdrawAccountDialog.show()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showEnergyOverDialog() {
        if (activity == null) {
            return
        }
        if (energyOverPopup == null) {
            energyOverPopup = getPopupBuilder().apply {
                // This popup is 40dp narrower than the screen, while the other popups use the full
                // screen width.
                ᔸ(ScreenUtils.getScreenWidth(context).minus(DensityUtils.dp(40f)))
            }.let {
                // Confirming requests free lives. The result arrives in handleTakeLivesResult,
                // which dismisses this popup.
                EnergyOverDialog(activity!!, onConfirm = {
                    mViewModel.takeLives()
                }).apply {
                    it.asCustom(this)
                }
            }
        }
        energyOverPopup?.show()
    }

    /** 激励视频后重新提交提现 */
    private fun showRewardAd() {
        if (rewardAdPresenter == null) {
            rewardAdPresenter = BestInterFullRewardAdPresenter.getInstance(requireActivity())
        }
        // Tags the request with WALLET_WITHDRAW_AD. onUserWalletWithdrawEvent matches that
        // position on an EventMessage and continues the withdrawal.
        val rewardAdTask = AdRequest(requireActivity(), 1014)
        rewardAdTask.setParams(AdPosition.WALLET_WITHDRAW_AD, "", "")
        rewardAdTask.setCallback(null)
        rewardAdPresenter?.showAd(requireActivity(), rewardAdTask.build(), AdCallback(rewardAdTask))
    }

    /** 广告被关闭 */
    private fun onUserWalletWithdrawRewardAdClosed() {
        // Clearing jlsp_num on both the rule and its adapter row means a later result for this
        // rule does not lead to another video. The resubmission sends phase "2", because
        // handleWithdrawResult already set isRetryWithdraw.
        currentRule?.jlsp_num = 0
        withdrawTaskAdapter.getItem(selectedPosition).jlsp_num = 0
        submitWithdraw(false)
    }

    // 处理提现结果
    private fun handleWithdrawResult(result: WithdrawResultBean.Result?) {
        if (isViewDestroyed()) {
            return
        }
        // Trace: a non-null phase-one result sets the retry flag. It then plays the reward video
        // when jlsp_num is 1, or otherwise resubmits as a pre-submission that may need a captcha.
        // A null phase-one result leaves the flag false, so the user can tap again. A non-null
        // phase-two result is success: it shows the account dialog and reloads the wallet.
        if (!isRetryWithdraw) {
            // 重新发起提现
            isRetryWithdraw = result != null
            if (result != null) {
                if (currentRule?.jlsp_num == 1) {
                    showRewardAd()
                    return
                }
                submitWithdraw(true)
            }
        } else {
            if (result != null) {
                // 提现成功
                needRefreshOnResume = true
                showWithdrawAccountDialog(withdrawType)
                loadWalletData()
            } else {
                val msg = null
                if (!TextUtils.isEmpty(msg)) {
                    // 提现失败
                    ToastHelper.showToast(msg ?: "")
                }
            }
        }
    }

    // 处理手机号验证结果
    @SuppressLint("UseRequireInsteadOfGet")
    private fun handlePhoneVerifyResult(verified: Boolean) {
        if (isViewDestroyed()) {
            return
        }
        // On success the phone flag is cleared on the rule and its row, so later calls to
        // checkWithdrawConditions skip phone verification. Submission then continues in the
        // current phase.
        if (verified) {
            withdrawTaskAdapter.getItem(selectedPosition).is_verify_phone = 0
            currentRule?.is_verify_phone = 0
            ToastHelper.showToast("手机号认证成功")
            submitWithdraw(false)
        } else {
            // On failure YiDun is initialised again, and its callback opens the SMS auth page. A
            // UserVerityEvent with isSuccess later reloads the wallet and submits.
            YiDunWrapper.getInstance().init(activity!!, object : Function0<Unit> {
                override fun invoke() {
                    if (!isViewDestroyed()) {
                        startMessageAuthActivity()
                    }
                }
            })
        }
    }

    // 处理易盾验证结果
    private fun handleCaptchaVerifyResult(result: YiDunVerifyBean) {
        if (isViewDestroyed()) {
            return
        }
        // On success the captcha flag is cleared and the checks rerun from the start. With
        // isRetryWithdraw already true, they reach submitWithdraw(false) and send phase "2".
        if (result.isResult()) {
            withdrawTaskAdapter.getItem(selectedPosition).is_verify_captcha = false
            currentRule?.is_verify_captcha = false
            checkWithdrawConditions()
        }
    }

    // 处理微信绑定结果
    private fun handleBindWxResult(result: Boolean) {
        if (result) {
            ToastHelper.showToast("绑定微信成功")
            // Marks WeChat as bound locally so the rerun takes the WeChat branch without waiting
            // for a reload.
            answerWithdrawResult?.bind_wx = true
            checkWithdrawConditions()
        } else {
            ToastHelper.showToast("绑定微信失败")
        }
    }

    // 处理体力领取结果
    private fun handleTakeLivesResult(result: TakeLivesBean.Result?) {
        // The energy popup is dismissed for any result, and the success toast appears only for a
        // non-null one.
        energyOverPopup?.dismiss()
        if (result != null) {
            ToastHelper.showToast("免费领能量成功")
        }
    }

    // 打开易盾验证码
    private fun openCaptcha() {
        AppState.setThirdPartyAuth(true)
        if (captchaListener == null) {
            // Apart from logging, only onValidate acts. The other callbacks just record the close
            // type, error or ready state.
            captchaListener = object : CaptchaListener {
                // 验证码关闭
                override fun onClose(closeType: Captcha.CloseType) {
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        EventReporter.log("UserWalletFragment", "YiDunVerify onClose 用户关闭验证码 ")
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        EventReporter.log("UserWalletFragment", "YiDunVerify onClose 校验通过，流程自动关闭 ")
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        EventReporter.log("UserWalletFragment", "YiDunVerify onClose loading关闭")
                    }
                }

                // 验证结果回调
                override fun onValidate(result: String, validate: String, msg: String) {
                    EventReporter.log(
                        "UserWalletFragment",
                        "YiDunVerify result = $result validate = $validate msg = $msg"
                    )
                    // A non-empty validate token is sent to the server with the rule's captcha_id,
                    // and the outcome arrives in handleCaptchaVerifyResult or handleCaptchaError.
                    // An empty token is reported as a failure.
                    if (!TextUtils.isEmpty(validate)) {
                        EventReporter.log("UserWalletFragment", "YiDunVerify 验证成功 ")
                        currentRule?.let {
                            mViewModel.verifyCaptcha(
                                validate,
                                it.captcha_id ?: ""
                            )
                        }
                    } else {
                        EventReporter.log("UserWalletFragment", "YiDunVerify 验证失败 ")
                        mViewModel.reportCaptchaFailed()
                    }

                }

                // 错误回调
                override fun onError(error: Int, msg: String) {
                    EventReporter.log("UserWalletFragment", "YiDunVerify code = $error msg = $msg")
                }

                // 验证码初始化完成回调
                override fun onReady() {
                    EventReporter.log("UserWalletFragment", "YiDunVerify onReady")
                }
            }
        }
        currentRule?.let {
            // Without a captcha_id nothing is shown, and the flow waits for another tap.
            if (!TextUtils.isEmpty(it.captcha_id)) {
                val captchaId = currentRule?.captcha_id
                // The rule's verify_mode is compared with the name of MODE_CAPTCHA. Any other
                // value, including null, selects the no-sense intelligent mode.
                val isModeCaptcha =
                    CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == currentRule?.verify_mode
                EventReporter.log(
                    "UserWalletFragment",
                    "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha"
                )
                val captchaConfig: CaptchaConfiguration = CaptchaConfiguration.Builder()
                    .captchaId(captchaId) //验证码id
                    .size("small") // 小验证码
                    .mode(
                        if (isModeCaptcha) {
                            CaptchaConfiguration.ModeType.MODE_CAPTCHA
                        } else {
                            CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                        }
                    )
                    .listener(captchaListener)
                    .timeout(10 * 1000L)
                    .debug(AppState.isDebug())
                    .build(activity)
                // Runs with a 10-second timeout. Debug output follows the app's debug state.
                Captcha.getInstance().init(captchaConfig).validate()
            }
        }
    }

    override fun initData() {
        // Gives the layout binding a reference to this fragment, then loads the first page of
        // data.
        mDatabind.setFragment(this)
        loadWalletData()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_user_wallet
    }

    override fun onAlipayLoginSuccess() {
        if (isViewDestroyed()) {
            return
        }
        ToastHelper.showToast("绑定支付宝成功")
        // Without a selected rule, the bind is only acknowledged. No withdrawal is resumed.
        if (currentRule == null) {
            return
        }
        // Marks Alipay as bound locally so the rerun takes the Alipay branch.
        answerWithdrawResult?.bind_zfb = true
        checkWithdrawConditions()
    }

    override fun onAlipayLoginFailed(message: String) {
        if (isViewDestroyed()) {
            return
        }
        ToastHelper.showToast("绑定支付宝失败，请稍后再试！")
    }

    /**
     * Public reload entry. It does the same thing as pull-to-refresh, without the spinner timeout.
     */
    fun onRefresh() {
        loadWalletData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads at most once per flagged return, then clears the flag.
        if (needRefreshOnResume) {
            loadWalletData()
            needRefreshOnResume = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerityEvent(event: UserVerityEvent?) {
        if (isViewDestroyed()) {
            return
        }
        // A successful verification reloads the wallet and resubmits at once. The resubmission
        // does not wait for the reload to finish.
        if (event?.isSuccess == true) {
            loadWalletData()
            submitWithdraw(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishNewWithdrawEvent(verifyInfo: VerifyInfo?) {
        if (isViewDestroyed()) {
            return
        }
        if (verifyInfo != null) {
            // Only events tagged with the source that tvBtnWithdraw passes to NewWithDrawActivity
            // trigger a reload.
            if (TextUtils.equals(verifyInfo.source, "UserWalletFragment")) {
                EventReporter.log("UserWalletFragment", "close_new_withdraw_dialog  ${verifyInfo.source}")
                loadWalletData()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCoinEvent(event: RefreshWithdrawCoinEvent?) {
        if (isViewDestroyed()) {
            return
        }
        // Any non-null event reloads the wallet.
        if (event != null) {
            EventReporter.log("UserWalletFragment", "refresh_coin_from_withdraw_page")
            loadWalletData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserWalletWithdrawEvent(event: EventMessage?) {
        // Unlike the other subscribers, this one does not check whether the view has been
        // destroyed.
        if (event == null) {
            return
        }
        val source = event.position
        if (source == AdPosition.WALLET_WITHDRAW_AD) {
            onUserWalletWithdrawRewardAdClosed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWxEvent(event: BindWXEvent?) {
        if (isViewDestroyed()) {
            return
        }
        if (event != null) {
            // A bind code is accepted only when it is non-empty and tagged with the wallet page
            // position, compared as a string.
            if (!TextUtils.isEmpty(event.code) && TextUtils.equals(
                    event.position,
                    "" + AdPosition.WALLET_PAGE
                )
            ) {
                mViewModel.bindWx(event.code)
            }
        }
    }

    /**
     * 点击去提现统一入口
     */
    private fun handleWithdrawEntry() {
        // Trace: status 1 shows the limited-activity dialog. Otherwise, unless the status is 2,
        // zero lives leads to either a toast, when no video claims are left for the day, or the
        // energy dialog. Example: status 0, lives 0 and video_day_num 3 shows the energy dialog.
        // Status 2 skips the lives check and opens AnswerQYActivity, and every other status opens
        // AnswerIdiomNewFragment.
        if (tryShowLimitedActivity()) {
            return
        }
        if (answerWithdrawResult?.bmCgStatus != 2) {
            if ((answerWithdrawResult?.lives ?: 0) <= 0) {
                if ((answerWithdrawResult?.video_day_num ?: 0) <= 0) {
                    ToastHelper.showToast("可领取的体力值已领取完毕！")
                    return
                }
                showEnergyOverDialog()
                return
            }
        }
        if (answerWithdrawResult?.bmCgStatus != 2) {
            BaseReplaceFragmentActivity.start(
                AnswerIdiomNewFragment(),
                activity
            )
        } else {
            startActivity(Intent(activity, AnswerQYActivity::class.java))
        }
    }

    // 启动短信授权页面
    private fun startMessageAuthActivity() {
        // The auth activity is looked up by class name at runtime. If the class cannot be found,
        // the exception is only printed and nothing opens.
        try {
            val clazz =
                Class.forName("com.garrilix.walk.auth.activity.MessageAuthActivity")
            val intent = Intent(activity, clazz)
            // Passes the wallet page position, the same value onBindWxEvent filters on.
            intent.putExtra("position", AdPosition.WALLET_PAGE)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 请求手机权限
    @SuppressLint("UseRequireInsteadOfGet")
    fun requestPhonePermissions() {
        val permissions = ArrayList<String>()
        if (context == null) {
            return
        }
        // READ_PHONE_NUMBERS is checked on API 30 and above, and READ_PHONE_STATE on older
        // versions.
        val currentPhonePermissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 检查读取手机号的权限
                Manifest.permission.READ_PHONE_NUMBERS
            } else {
                Manifest.permission.READ_PHONE_STATE
            }
        try {
            val permissionResult = ContextCompat.checkSelfPermission(
                context!!,
                currentPhonePermissions,
            )
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissions.add(currentPhonePermissions)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // If the permission is already granted, a YiDun token is requested. An empty message or
        // token falls back to the SMS auth page, and otherwise both go to the server for phone
        // verification.
        if (permissions.isEmpty()) {
            YiDunWrapper.getInstance().requestToken(object : Function2<String, String, Unit> {
                override fun invoke(
                    message: String,
                    securityToken: String
                ) {
                    if (message.isEmpty() || securityToken.isEmpty()) {
                        if (!isViewDestroyed()) {
                            startMessageAuthActivity()
                        }
                    } else {
                        if (!isViewDestroyed()) {
                            mViewModel.verifyPhone(message, securityToken)
                        }
                    }
                }
            })
        } else {
            // A missing permission is requested with REQUEST_CODE_PHONE_PERMISSION, and the flow
            // continues in onRequestPermissionsResult.
            requestPermissions(permissions.toTypedArray(), REQUEST_CODE_PHONE_PERMISSION)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PHONE_PERMISSION -> {
                // The token is requested whatever the user chose in the permission prompt, with
                // the same fallback to the SMS auth page.
                YiDunWrapper.getInstance().requestToken(object : Function2<String, String, Unit> {
                    override fun invoke(
                        message: String,
                        securityToken: String
                    ) {
                        if (message.isEmpty() || securityToken.isEmpty()) {
                            if (!isViewDestroyed()) {
                                startMessageAuthActivity()
                            }
                        } else {
                            if (!isViewDestroyed()) {
                                mViewModel.verifyPhone(message, securityToken)
                            }
                        }
                    }
                })
            }
        }
    }

    private fun handleCaptchaError(errorBean: YiDunVerifyErrorBean?) {
        if (isViewDestroyed()) {
            return
        }
        if (errorBean == null) {
            return
        }
        // When the server reports captcha_verify_out, the shared Captcha instance is destroyed.
        // Any exception from that is printed and ignored.
        if (errorBean.captcha_verify_out == true) {
            try {
                Captcha.getInstance().destroy()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // The server text is shown whenever it is non-empty, independently of the destroy step.
        if (!TextUtils.isEmpty(errorBean.captcha_verify_out_text)) {
            ToastHelper.showToast(errorBean.captcha_verify_out_text.toString())
        }
    }

    private fun handleVerifyPassed(result: String?) {
        if (isViewDestroyed()) {
            return
        }
        // Only "1" counts as a successful join. The status is set to 2 locally so the entry call
        // below gets past the limited-activity check and opens AnswerQYActivity.
        if (TextUtils.equals(result, "1")) {
            limitedActivityPopup?.dismiss()
            answerWithdrawResult?.bmCgStatus = 2
            handleWithdrawEntry()
        }
    }

    override fun onDestroyView() {
        // Unregisters before super, while the view-bound subscriptions are still in place.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun showYiDunVerifyDialog(verifyType: Int) {
        // verifyType 2 leads to the captcha, and any other value leads to the phone permission
        // check.
        if (isViewDestroyed() || activity == null) {
            return
        }
        val dialog = CommonDialog(activity, true)
        dialog.setCanceledOnTouchOutside(true)
        val view: View = View.inflate(activity, R.layout.dialog_new_withdraw_verify, null)
        // 用户认证步骤
        val mTvStep = view.findViewById<TextView>(R.id.tv_msg)
        val mBtnVerify = view.findViewById<Button>(R.id.verify_btn)
        val mCloseIv = view.findViewById<ImageView>(R.id.closeIv)

        // 底部广告
        val mAdContainer = view.findViewById<FrameLayout>(R.id.fl_ad_container)
        // The bottom ad loads only when the config switch is on. Otherwise its container is
        // hidden.
        if (AppConfigStore.isDialog_bottom_ad_switch()) {
            AdLoader.loadBottomAd(
                activity,
                mAdContainer,
                BottomAdConfig(position = "安全验证弹窗底部")
            )
        } else {
            mAdContainer.gone()
        }

        // 步骤说明文本可滚动
        mTvStep.movementMethod = ScrollingMovementMethod.getInstance()
        // 步骤说明文本内容
        val verifyContent = answerWithdrawResult?.yzsm
        // The explanation text comes from the wallet response as HTML and scrolls inside its view.
        // A missing value shows nothing.
        mTvStep.text =
            Html.fromHtml(verifyContent ?: "", Html.FROM_HTML_MODE_COMPACT)
        // 去认证按钮
        mBtnVerify.setOnClickListener {
            dialog.dismiss()
            if (verifyType == 2) {
                openCaptcha()
            } else {
                checkPhonePermission()
            }
        }
        // 关闭按钮
        mCloseIv.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        // Shows the dialog only when it is not already showing.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the view creation to PageLoadHelper after the base class has set up the view.
        PageLoadHelper.onViewCreated()
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to continue phone verification.
         */
        private const val REQUEST_CODE_PHONE_PERMISSION = 1000
    }
}
