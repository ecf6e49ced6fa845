/*
 * Shows a full-screen, bottom-anchored withdrawal sheet: a three-column grid of withdraw rules
 * from WithdrawViewModel, the user's balance, a task progress row and a submit button whose image
 * and enabled state follow the selected rule. createObserver connects each view-model LiveData to
 * a handler, and each user-info emission rebuilds the grid and picks selectedRule, either by
 * selectedIndex or by pendingWithdrawId. Pressing submit runs handlePayFlowInternal, which passes
 * through checks in turn: video task, account status, unlock ads, account binding and
 * verification. Only then does it call requestWithdraw. Results come back through resultLiveData
 * and either resume the same flow (prepay, verification, sign unlock) or open the success dialog.
 * userInfo, selectedRule and payType are mutable state shared by every step, and callbacks that
 * resume the flow read payType to choose between submitWithdraw and handlePayFlowInternal.
 */
package com.garrilix.jxjb.withdraw.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.garrilix.answer.mvvm.ui.dialog.MakePaymentDialog
import com.garrilix.answer.mvvm.ui.dialog.PayBindDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawExtraDialog
import com.garrilix.answer.mvvm.ui.dialog.WithdrawExtraDialogFragment
import com.garrilix.answer.mvvm.ui.dialog.WithdrawSelectPayTypeDialog
import com.garrilix.answer.mvvm.viewmodel.WithdrawExtraViewModel
import com.garrilix.answer.yudong.NineLotteryGoldDialogFragment
import com.garrilix.common.app.AppState
import com.garrilix.common.auth.yidun.YiDunWrapper
import com.garrilix.common.bean.RequestFailModel
import com.garrilix.common.bean.YiDunVerifyBean
import com.garrilix.common.bean.qcjb.YIDunAuthBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.tx.WithdrawNoteRuleBean
import com.garrilix.common.bean.tx.WithdrawUserInfo
import com.garrilix.common.bean.walk.RefreshHomeEvent
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.event.AdPosition
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.HttpHelper
import com.garrilix.common.utils.ClickUtils
import com.garrilix.common.utils.TimeUtils
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.jxjb.ui.dialog.WithdrawCloseExtraDialog
import com.garrilix.jxjb.ui.dialog.WithdrawGoldDialogFragment
import com.garrilix.jxjb.ui.dialog.WithdrawTaskDialog
import com.garrilix.jxjb.ui.dialog.WithdrawTipDialog
import com.garrilix.jxjb.withdraw.activity.WithdrawActivity
import com.garrilix.jxjb.withdraw.adapter.WithdrawItemAdapter
import com.garrilix.jxjb.withdraw.viewmodel.WithdrawViewModel
import com.garrilix.mvvm.base.BaseVmDbDialogFragment
import com.garrilix.mvvm.ext.setupRecycler
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentWithdrawBinding
import com.garrilix.walk.dialog.RandomTxGoldDialog
import com.garrilix.walk.home.activity.NewWithDrawDataActivity
import com.garrilix.walk.home.view.NewHomeStepView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import me.hgj.jetpackmvvm.ext.view.gone
import org.greenrobot.eventbus.EventBus
import unnamed.AdLoader
import unnamed.AppConfigStore
import unnamed.BottomAdConfig
import unnamed.EventTracker
import unnamed.ImageLoader
import unnamed.ImmersionUtils
import unnamed.StatReporter
import unnamed.TrackEvent
import unnamed.DensityUtils
import unnamed.UserManager

class WithdrawFragment : BaseVmDbDialogFragment<WithdrawViewModel, FragmentWithdrawBinding>() {
    /**
     * Latest value from userInfoLiveData; it stays null until the first emission, and both
     * onWithdrawClick and handlePayFlowInternal stop while it is null.
     */
    private var userInfo: WithdrawUserInfo? = null

    /**
     * Holds the NewHomeStepView flag read in onResume, so that onDestroy can put it back after
     * onResume forces it to true.
     */
    private var savedStepViewFlag = false

    companion object {

        /**
         * Used as the transaction tag in showDialog and returned by getTag().
         */
        private var TAG: String = "WithdrawFragment"

        /**
         * 当前的提现实例
         */
        private var currentInstance: WithdrawFragment? = null

        /**
         * Creates the shared instance on first call; only dismissWithdraw clears it, and only when
         * the host is WithdrawActivity, so a sheet hosted as a dialog is reused across shows.
         */
        @JvmStatic
        fun getInstance(): WithdrawFragment {
            if (currentInstance == null) {
                currentInstance = WithdrawFragment()
            }
            return currentInstance!!
        }

        fun getTag(): String {
            return TAG
        }
    }

    /**
     * Created on first use in setupRecyclerView; onItemSelectedInternal indexes its data by the
     * clicked position.
     */
    private val withdrawAdapter by lazy { WithdrawItemAdapter() }

    /**
     * Also chooses the variant of PayBindDialog and WithdrawTaskDialog, and the success dialog
     * receives 0 for pay type 2 and 1 for anything else.
     */
    private var payType = 2  // 1 微信 2 支付宝
    private var networkManager: HttpHelper? = null
    /**
     * Grid position reapplied on each user-info refresh when no withdraw id is pending; it falls
     * back to 0 if the new list is shorter.
     */
    private var selectedIndex = 0
    /**
     * When non-empty, the next user-info emission selects the rule whose withdrawId matches
     * instead of using selectedIndex, and is then set to "". showDialog sets it to null and
     * showWithWithdrawId sets it afterwards.
     */
    private var pendingWithdrawId: String? = null
    /**
     * Notified from onDismiss after the base dialog closes.
     */
    private var dismissListener: DismissListener? = null
    /**
     * Extra-gold popup opened by onCoinClick; while it is non-null a second one is not built. Its
     * callback clears it on code 0, and dismissWithdraw dismisses it along with the sheet.
     */
    private var extraPopup: BasePopupView? = null
    /**
     * First holds the time an Alipay bind starts; onAlipayBindResultInternal then overwrites it
     * with the elapsed time it reports.
     */
    private var payStartTime = 0L
    /**
     * The rule the submit button acts on. Its fields isVerifyCaptcha, isVerifyPhone, qdjiesuo and
     * money are changed in place as verification and unlock steps pass, so a later run of
     * handlePayFlowInternal skips them.
     */
    private var selectedRule: WithdrawNoteRuleBean? = null

    interface DismissListener {
        fun onFinish()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun layoutId(): Int = R.layout.fragment_withdraw

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 80 = Gravity.BOTTOM
        setGravity(80)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * The semi-transparent background is applied only when the sheet lives in WithdrawActivity.
     * The click proxy gives the layout the ClickHandler methods, and the recycler is set up before
     * loadInitial starts loading.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (this.activity is WithdrawActivity) {
            mDatabind.rootLayout.setBackgroundResource(R.color.color_99000000)
        }
        mDatabind.clickProxy = ClickHandler()
        activity?.let {
            ImmersionUtils.setup(it)
        }
        setupRecyclerView()
        mViewModel.loadInitial(requireActivity())
    }

    override fun createObserver() {

        // Every emission replaces userInfo and the balance text, then recomputes which rule is
        // selected.
        mViewModel.userInfoLiveData.observe(this) { info ->
            this.userInfo = info
            mDatabind.topLayout.money.text = info?.money?.toString()
            // An existing selection is passed with the new info to updateRule and replaced by its
            // result; the button is refreshed only when that result is non-null.
            if (selectedRule != null) {
                if (userInfo?.withdrawNoteRules?.isNotEmpty() == true) {
                    selectedRule = mViewModel.updateRule(selectedRule, userInfo)
                    if (selectedRule != null) {
                        updateSubmitButton()
                    }
                }
            }

            // With refreshType "random", each random rule with non-zero money is marked and
            // published, and the last such rule ends as selectedRule. The block below may still
            // move the selection by selectedIndex or pendingWithdrawId.
            if ("random" == info?.refreshType) {
                userInfo?.withdrawNoteRules?.forEach { noteRuleBean ->
                    if ("random" == noteRuleBean.type && noteRuleBean.money != 0.0) {
                        noteRuleBean.select = true
                        selectedRule = noteRuleBean
                        mViewModel.selectedRuleLiveData.value = selectedRule
                    }
                }
            }
            val withdrawNoteRules = userInfo?.withdrawNoteRules
            // A missing or empty list clears the grid and stops here, before any rule is indexed.
            if (withdrawNoteRules.isNullOrEmpty()) {
                withdrawAdapter.data.clear()
                withdrawAdapter.notifyDataSetChanged()
                return@observe
            }
            // With no pending id, every flag is cleared and the rule at selectedIndex is chosen;
            // for example, selectedIndex 4 with a refreshed list of 3 rules resets to 0 and
            // selects the first rule.
            if (TextUtils.isEmpty(pendingWithdrawId)) {
                withdrawNoteRules?.forEach { it.select = false }
                if (selectedIndex >= withdrawNoteRules?.size!!) {
                    selectedIndex = 0
                }
                withdrawNoteRules[selectedIndex].select = true
                selectedRule = withdrawNoteRules[selectedIndex]
                updateSubmitButton()
            } else {
                // 按指定的提现 id 选中规则
                restoreSelectedRule()
                // Cleared to "" so later refreshes fall back to selectedIndex; restoreSelectedRule
                // does not change selectedIndex.
                pendingWithdrawId = ""
            }
            // The list goes to the adapter after its select flags are set, so the highlighted cell
            // matches selectedRule.
            withdrawAdapter.setList(withdrawNoteRules)
        }

        // 提现任务
        mViewModel.taskList.observe(this) { list ->
            if (list != null && list.isNotEmpty()) {
                // Only the first task drives the row, and an empty or null list leaves the row as
                // it was.
                mDatabind.bottomLayout.taskLayout.taskGroup.visibility = View.VISIBLE
                val bean = list[0]
                // A missing finishNum is stored as 0 so the non-null assertions below hold.
                if (bean.finishNum == null) {
                    bean.finishNum = 0
                }
                mDatabind.bottomLayout.taskLayout.taskTitle.text = mViewModel.getTaskTitle()
                ImageLoader.load(context, bean.icon!!, mDatabind.bottomLayout.taskLayout.leftIcon)
                // Integer percentage with a negative count clamped to 0; for example, finishNum 3
                // and needNum 5 give 300 / 5 = 60. A needNum of 0 skips the division entirely.
                if (bean.needNum!! > 0) {
                    val finishNum = if (bean.finishNum!! < 0) 0 else bean.finishNum
                    val progress = finishNum!! * 100 / bean.needNum!!
                    mDatabind.bottomLayout.taskLayout.progressBar.progress = progress
                }
                // Done once finishNum reaches needNum, and never done when needNum is 0 or less;
                // when done, the wait icon shows and the progress bar is hidden.
                val finished = if (bean.needNum!! > 0) {
                    bean.needNum!! <= bean.finishNum!!
                } else {
                    false
                }
                mDatabind.bottomLayout.taskLayout.statusIcon.setImageResource(
                    if (finished) R.mipmap.withdraw_wait else R.mipmap.withdraw_to_finish
                )
                mDatabind.bottomLayout.taskLayout.progressBar.visibility =
                    if (finished) View.GONE else View.VISIBLE
            }
        }

        mViewModel.tipLiveData.observe(this) {}

        mViewModel.goldLiveData.observe(this) { goldCount ->
            this.onWithdrawExtraResultInternal(goldCount)
        }
        // 绑定微信的结果监听
        mViewModel.wechatLiveData.observe(this) { result ->
            onWechatBoundInternal(result)
        }

        mViewModel.alipayLiveData.observe(this) { alipayBinded ->
            this.onAlipayBindResultInternal(alipayBinded)
        }
        mViewModel.resultLiveData.observe(this) { result ->
            onWithdrawResultInternal(result)
        }

        mViewModel.permissionLiveData.observe(this) {
            onPermissionResultInternal(it)
        }
        mViewModel.phoneLiveData.observe(this) {
            onPhoneVerifiedInternal(it)
        }

        mViewModel.tasklistLiveData.observe(this) {
            onTaskVideoRequestedInternal(it)
        }
        mViewModel.payFlowLiveData.observe(this) {
            onPayFlowRefreshInternal(it)
        }
        mViewModel.consumeLiveData.observe(this) {
        }

        mViewModel.ignoreLiveData.observe(this) {
        }

        mViewModel.handleLiveData.observe(this) {
            handleGoldDialogEventInternal(it)
        }

        // Any emission submits the current rule through requestWithdrawCashout, which always sends
        // channel "2".
        mViewModel.submitLiveData.observe(this) {
            requestWithdrawCashout()
        }
    }

    private fun setupRecyclerView() {
        mDatabind.recycler.setupRecycler(GridLayoutManager(context, 3), withdrawAdapter, false)
        mDatabind.recycler.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DensityUtils.dp2px(activity, 8f), DensityUtils.dp2px(activity, 8f), false
            )
        )
        // The item index from the click listener becomes the new selection.
        withdrawAdapter.setOnItemClickListener { _, _, i ->
            onItemSelectedInternal(i)
        }
    }

    /**
     * Marks only the clicked cell, redraws the grid and stores the index for later refreshes.
     * Setting consumeLiveData to false makes a later success dialog show the rule's money rather
     * than the task's money.
     */
    private fun onItemSelectedInternal(position: Int) {
        selectedIndex = position
        val size = withdrawAdapter.data.size
        for (index in 0 until size) {
            withdrawAdapter.data[index].select = position == index
        }
        withdrawAdapter.notifyDataSetChanged()
        mViewModel.consumeLiveData.value = false
        selectedRule = withdrawAdapter.data[position]
        updateSubmitButton()
    }

    /**
     * 确定提现：先检查视频任务、绑定状态，再走风控验证或提交
     */
    private fun handlePayFlowInternal() {
        // Each gate below returns after opening its dialog, so at most one step happens per call.
        // The resuming callbacks call this method again once the user acts.
        if (userInfo == null || userInfo?.withdrawNoteRules == null || selectedRule == null) {
            showErrorTipDialog(2, "数据异常")
            return
        }
        // Video gate; for example, needVideo 3 with dayVideo 1 opens the task dialog. payType
        // becomes the rule's own type when neither account is bound, 1 when only Alipay is
        // unbound, and otherwise 2.
        if (selectedRule?.needVideo!! > 0 && selectedRule?.dayVideo!! < selectedRule?.needVideo!!) {
            if (userInfo?.bindZfb == false && userInfo?.bindWx == false) {
                payType = selectedRule?.payType!!
                showTaskVideoDialog()
                return
            }
            payType = if (userInfo?.bindZfb != true) 1 else 2
            showTaskVideoDialog()
            return
        }

        // Account status "2" blocks the withdrawal with tip type 5.
        if (userInfo?.status == "2") {
            showErrorTipDialog(5, "")
            return
        }

        // A random rule that is still locked needs the "random" unlock ad. One that is unlocked
        // but has qdjiesuo set needs the "sign" ad. Both results return through
        // onWithdrawResultInternal.
        if ("random" == selectedRule?.type && selectedRule?.jhjiesuo == true) {
            showAdTransitionDialog("random")
            return
        }
        if ("random" == selectedRule?.type && selectedRule?.jhjiesuo == false && selectedRule?.qdjiesuo == true) {
            showAdTransitionDialog("sign")
            return
        }

        // Amounts below 0.3 always go through pay type 2, so an unbound Alipay account opens the
        // bind dialog first; for example, 0.2 with bindZfb false.
        if (selectedRule?.money!! < 0.3 && userInfo?.bindZfb == false) {
            payType = 2
            showPayBindDialog()
            return
        }

        // checkVerification returns true when it blocked the request or started a verification,
        // and submission happens only when it returns false. The verification callbacks re-enter
        // this flow afterwards.
        if (selectedRule?.money!! < 0.3) {
            // 验证通过才提交提现
            if (!checkVerification()) {
                payType = 2
                submitWithdrawRequest(
                    selectedRule?.money.toString(),
                    selectedRule?.withdrawId.toString(),
                    selectedRule?.type.toString(),
                    mViewModel.channel.value!!,
                    payType.toString()
                )
            }
            return
        }
        // Amounts of 0.3 or more go straight to pay type 2 when Alipay is bound. Otherwise the
        // user picks a pay type.
        if (userInfo?.bindZfb == true) {
            payType = 2
            if (!checkVerification()) {
                submitWithdrawRequest(
                    selectedRule?.money.toString(),
                    selectedRule?.withdrawId.toString(),
                    selectedRule?.type.toString(),
                    mViewModel.channel.value!!,
                    payType.toString()
                )
            }
        } else {
            payType = 2
            showPayTypeSelectDialog(selectedRule?.money)
        }
    }

    private fun showPayTypeSelectDialog(money: Double?) {
        activity?.let {
            val builder = XPopup.Builder(it)
            // Position 0 is ignored and any other position becomes payType. Type 2 with Alipay
            // unbound opens the bind dialog. Type 1 with bindWx false opens the bind dialog. Every
            // other case goes to submitWithdraw.
            val payTypeDialog = WithdrawSelectPayTypeDialog(it, money!!) { position ->
                if (position != 0) {
                    payType = position
                    Log.e("mingyu", "payType:$payType")
                    Log.e("mingyu", "withdrawUserInfo?.bindZfb:" + userInfo?.bindZfb)
                    if (payType == 2 && userInfo?.bindZfb == false) {
                        showPayBindDialog()
                        return@WithdrawSelectPayTypeDialog
                    }
                    if (payType != 1) {
                        submitWithdraw()
                        return@WithdrawSelectPayTypeDialog
                    }
                    if (userInfo?.bindWx != false) {
                        submitWithdraw()
                        return@WithdrawSelectPayTypeDialog
                    }
                    showPayBindDialog()
                }
            }
            builder.asCustom(payTypeDialog)
            payTypeDialog.show()
        }
    }

    private fun initNetworkCallback() {
        // The helper is created only once and then given an empty callback.
        if (networkManager == null) {
            networkManager = HttpHelper()
        }
        networkManager?.setCallback { }
    }

    /**
     * Instance set as the layout's clickProxy; each handler reads the fragment's current userInfo
     * and selectedRule.
     */
    inner class ClickHandler {

        /**
         * 关闭提现页
         */
        fun onCloseClick() {
            // If any random rule is still locked, the close-confirm dialog opens. The return
            // inside forEach leaves onCloseClick itself, because forEach is inline, so the sheet
            // stays open.
            if (userInfo != null && userInfo?.withdrawNoteRules?.isNotEmpty() == true) {
                userInfo?.withdrawNoteRules?.forEach { rule ->
                    if ("random" == rule.type && rule.jhjiesuo == true) {
                        showWithdrawExtraCloseDialog()
                        return
                    }
                }
                dismissWithdraw()
            } else {
                dismissWithdraw()
            }
        }

        // 看视频
        fun onVideoClick() {
            if (!ClickUtils.canClick()) return
            // Nothing happens unless a task list with at least one entry has loaded.
            val data = mViewModel.taskList.value
            if (data != null && data.isNotEmpty()) {
                data[0].needNum
                data[0].finishNum
                EventTracker.getInstance().onEvent(activity, "cashoutpg-vedio-click")
                showExtraDialog()
            }
        }

        // 视频提示可见时走赚钱流程，否则立即提现
        fun onEarnClick() {
            if (!ClickUtils.canClick()) return
            // updateSubmitButton makes videoTip visible only when the balance is short and
            // yundong_red_remain is non-zero, so that state leads to the coin flow instead of a
            // direct withdrawal.
            if (mDatabind.videoTip.visibility == View.VISIBLE) {
                EventTracker.getInstance()
                    .onEvent(activity, "cashoutpg-earnmoney-click")
                onCoinClick()
            } else {
                onWithdrawClick()
            }
        }

        // 打开提现记录
        fun onDataClick() {
            if (!ClickUtils.canClick()) return
            startActivity(
                Intent(
                    activity,
                    NewWithDrawDataActivity::class.java
                )
            )
        }

        // 点击金币提现按钮
        fun onCoinClick() {
            // The videos' progress shows over the sheet while gold is earned; its button goes on.
            if (extraPopup == null) {
                // ViewModelProvider scoped to this fragment returns the same
                // WithdrawExtraViewModel on every call. The popup callback clears extraPopup on
                // code 0; otherwise it withdraws once finish reaches need, and plays another ad if
                // it has not.
                val extra = ViewModelProvider(this@WithdrawFragment)[WithdrawExtraViewModel::class.java]
                extra.initData(requireActivity())
                extraPopup = WithdrawExtraDialog.show(extra) { code, finish, need ->
                    if (code == 0) extraPopup = null else if (finish >= need) onWithdrawClick() else showAdTransitionDialog("coin")
                }
            }
            // The coin ad is offered on every click, whether or not the popup already existed.
            showAdTransitionDialog("coin")
        }

        // 点击提现规则
        fun onRuleClick() {
            if (!ClickUtils.canClick()) return
            WebViewActivity.start(
                activity,
                userInfo?.txguizeUrl,
                "",
                false
            )
        }

        /***
         * 点击立即提现按钮
         */
        @TrackEvent(
            key = "cashout-popup-click",
            name = "cashout",
            desc = "提现页-立即提现按钮"
        )
        /**
         * Returns silently when no rule is selected or user info has not loaded.
         */
        fun onWithdrawClick() {
            if (selectedRule == null || userInfo == null)
                return
            EventTracker.getInstance().onEvent(activity, "cashoutpg-click")
            handlePayFlowInternal()
        }
    }

    /**
     * Resets the channel to "1" and publishes the rule on every selection change. The early exit
     * for missing user info comes after that, so the view model is updated even before info loads.
     */
    private fun updateSubmitButton() {
        mViewModel.channel.value = "1"
        mViewModel.selectedRuleLiveData.value = selectedRule
        val info = userInfo ?: return
        mDatabind.bottomLayout.taskContainer.visibility = View.VISIBLE

        val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.btn_scale_anim)
        // The branches are checked in order: a locked random rule, then a random rule awaiting its
        // sign unlock, then a fully unlocked random rule (disabled, task row hidden), and only
        // then the balance comparison.
        if (("random" == selectedRule?.type) && (selectedRule?.jhjiesuo == true)) {
            mDatabind.submitBtn.isEnabled = true
            mDatabind.submitBtn.setImageResource(R.mipmap.withdraw_locked_submit_video)
            mDatabind.videoTip.visibility = View.GONE
            mDatabind.submitBtn.animation = anim
            return
        }
        if (("random" == selectedRule?.type) && (selectedRule?.qdjiesuo == true) && (selectedRule?.jhjiesuo == false)) {
            mDatabind.submitBtn.isEnabled = true
            mDatabind.submitBtn.setImageResource(R.mipmap.withdraw_submit_video)
            mDatabind.videoTip.visibility = View.GONE
            mDatabind.submitBtn.animation = anim
            return
        }
        if ("random" == selectedRule?.type && selectedRule?.jhjiesuo == false) {
            mDatabind.submitBtn.isEnabled = false
            mDatabind.submitBtn.setImageResource(R.mipmap.withdraw_daily_submit)
            mDatabind.videoTip.visibility = View.GONE
            mDatabind.bottomLayout.taskContainer.visibility = View.GONE
            mDatabind.submitBtn.animation = null
            return
        }
        // A missing amount is treated as 0.0 so the comparison below can run.
        if (selectedRule?.money == null) {
            selectedRule?.money = 0.0
        }
        // For example, a balance of 0.5 against a rule of 1.0 is short: the button is disabled if
        // yundong_red_remain is 0, and shows the video image and tip otherwise. A balance of
        // exactly 1.0 takes the normal submit branch.
        if (info.money!!.toDouble() < selectedRule?.money!!) {
            // 余额不足时走看视频提现流程
            val noYundongRedLeft = userInfo?.yundong_red_remain == 0
            mDatabind.submitBtn.isEnabled = true
            if (noYundongRedLeft) {
                mDatabind.videoTip.visibility = View.GONE
                mDatabind.submitBtn.isEnabled = false
                mDatabind.submitBtn.setImageResource(R.mipmap.withdraw_money_submit_unable)
                mDatabind.submitBtn.animation = null
                mDatabind.bottomLayout.taskContainer.visibility = View.GONE
            } else {
                mDatabind.submitBtn.setImageResource(R.mipmap.withdraw_money_submit_video)
                mDatabind.videoTip.visibility = View.VISIBLE
                mDatabind.submitBtn.animation = anim
            }
        } else {
            mDatabind.submitBtn.isEnabled = true
            mDatabind.submitBtn.setImageResource(R.mipmap.withdraw_submit)
            mDatabind.videoTip.visibility = View.GONE
            mDatabind.submitBtn.animation = anim
        }
    }

    /**
     * 微信提现提交
     */
    private fun submitWithdraw() {
        // Stops when verification is required. Otherwise it submits with pay type 1 and the
        // current channel, which updateSubmitButton or a prepay result has set.
        if (checkVerification()) return
        payType = 1
        submitWithdrawRequest(
            selectedRule?.money.toString(),
            selectedRule?.withdrawId.toString(),
            selectedRule?.type.toString(),
            mViewModel.channel.value!!,
            payType.toString()
        )
    }

    @TrackEvent(
        key = "cashout-popup-click",
        name = "cashout",
        desc = "提现任务弹窗-去完成"
    )
    /**
     * Reports the click with the WITHDRAW_TASK position through the view model.
     */
    private fun onTaskCashoutClicked() {
        this@WithdrawFragment.mViewModel.trackClick(requireActivity(), AdPosition.WITHDRAW_TASK)
    }

    private fun showExtraGoldDialog(showExtra: Boolean = false) {
        // Confirming closes this sheet's own dialog and tracks EXTRA_GOLD. Cancelling hands an
        // empty event to handleDialogEvent.
        if (ClickUtils.canClick()) {
            val dialog = NineLotteryGoldDialogFragment.newInstance()
            dialog.fromWithdraw = true
            dialog.setListener(object : NineLotteryGoldDialogFragment.Listener {
                override fun onConfirm() {
                    this@WithdrawFragment.dialog?.dismiss()
                    this@WithdrawFragment.mViewModel.trackClick(requireActivity(), AdPosition.EXTRA_GOLD)
                }

                override fun onCancel() {
                    this@WithdrawFragment.handleDialogEvent(Any())
                }
            })
            dialog.showExtra = showExtra
            dialog.show(requireFragmentManager(), javaClass.name)
        }
    }

    /**
     * 风控授权结果
     */
    private fun onPermissionResultInternal(result: List<String>) {
        Log.e("mingyu", "收到消息--")
        if (result.isNotEmpty()) {
            mViewModel.onPermission(result[0], result[1])
        } else {
            mViewModel.onPermissionEmpty(requireActivity())
        }
    }

    /**
     * 显示支付宝，微信绑定弹窗
     */
    @TrackEvent(
        key = "cashout-popup-show",
        name = "cashout",
        desc = "打款失败弹窗"
    )
    /**
     * Index 2 starts Alipay binding and records its start time; any other index starts WeChat
     * binding. The results arrive on alipayLiveData and wechatLiveData.
     */
    fun showPayBindDialog() {
        activity?.let {
            val builder = XPopup.Builder(it)
            val payBindDialog = PayBindDialog(
                it,
                payType,
                @TrackEvent(
                    key = "cashout-popup-click",
                    name = "cashout",
                    desc = "打款失败弹窗-立即绑定"
                )
                { index ->
                    if (index == 2) {
                        payStartTime = TimeUtils.currentTime()
                        mViewModel.bindAlipay()
                    } else {
                        mViewModel.bindWechat(AdPosition.BIND_WECHAT)
                    }
                }
            ) { }
            builder.asCustom(payBindDialog)
            payBindDialog.show()
        }
    }

    /**
     * 提交前检查是否需要风控或手机验证
     */
    private fun checkVerification(): Boolean {
        // Returning true means the caller must not submit now. The checks run in order: a
        // verify-out flag only shows a toast, then captcha, then phone. Large withdrawals (isBig)
        // first show an explanation dialog, type 2 for captcha and 1 for phone.
        if (userInfo?.captchaVerifyOut == true) {
            ToastHelper.showToast(userInfo?.captchaVerifyOutText!!)
            return true
        }
        // 风控
        if (selectedRule?.isVerifyCaptcha == true) {
            if (selectedRule?.isBig == true)
                showVerifyDialog(2)
            else
                mViewModel.onVerifyRequired(requireActivity(), selectedRule)
            return true
        }
        // 手机
        if (selectedRule?.isVerifyPhone != 0) {
            if (selectedRule?.isBig == true)
                showVerifyDialog(1)
            else
                mViewModel.onVerifyRequiredPay(requireActivity())
            return true
        }
        return false
    }

    //验证提示框
    private fun showVerifyDialog(type: Int) {
        // Does nothing once the fragment is destroyed or detached, because the dialog needs the
        // activity.
        if (isFragmentDestroyed())
            return
        if (activity == null)
            return

        val verifyDialog = CommonDialog(activity!!, true)
        verifyDialog.setCanceledOnTouchOutside(true)
        val view: View =
            View.inflate(activity, R.layout.dialog_new_withdraw_verify, null)
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        val btnVerify = view.findViewById<Button>(R.id.verify_btn)
        val closeIv = view.findViewById<ImageView>(R.id.closeIv)
        val mContainer = view.findViewById<FrameLayout>(R.id.fl_ad_container)

        // A bottom ad is loaded into the container only when the config switch is on; otherwise
        // the container is hidden.
        if (AppConfigStore.appConfig.isDialog_bottom_ad_switch) {
            AdLoader.loadBottomAd(
                activity,
                mContainer,
                BottomAdConfig(position = "安全验证弹窗底部")
            )
        } else {
            mContainer.gone()
        }

        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()

        // The explanation comes from userInfo.yzsm as HTML and scrolls when it is long.
        tvMsg.text = Html.fromHtml(userInfo?.yzsm, Html.FROM_HTML_MODE_COMPACT)
        // Verifying starts the same verification that checkVerification would start directly for
        // this type.
        btnVerify.setOnClickListener {
            verifyDialog.dismiss()
            if (type == 2) {
                mViewModel.onVerifyRequired(requireActivity(), selectedRule)
            } else {
                mViewModel.onVerifyRequiredPay(requireActivity())
            }
        }
        closeIv.setOnClickListener { verifyDialog.dismiss() }

        verifyDialog.setView(view)
        if (!verifyDialog.isShowing) {
            verifyDialog.show()
        }
    }

    /**
     * 提现到账弹窗
     */
    @TrackEvent(
        key = "cashout-popup-show",
        name = "cashout",
        desc = "提现到账弹窗"
    )
    /**
     * The shown amount is d. isBig from the last withdraw result selects dialog type -1 instead of
     * 2 and also changes what the first button does.
     */
    private fun showWithdrawSuccessDialog(d: Double?) {
        val withdrawResultBean = mViewModel.resultLiveData.value as? WithdrawResult
        val isBig = withdrawResultBean?.isIs_big ?: false
        val type: Int = if (isBig) -1 else 2
        activity?.let { act ->
            val builder = XPopup.Builder(act)
            builder.ፌ(Color.parseColor("#cc000000"))
            val dialog =
                MakePaymentDialog(
                    act,
                    d.toString(),
                    if (payType != 2) 1 else 0,
                    withdrawResultBean?.withdraw_tips2 ?: "",
                    "提现成功弹窗底部",
                    true,
                    type,
                    withdrawResultBean?.detx_btn_text ?: "",
                    isBig
                ) { clickType ->
                    Log.e("mingyu", "type:$clickType")
                    // Each button sets loading, clears pendingWithdrawId, and finally refreshes
                    // user info and status.
                    mViewModel.setLoading(true)
                    pendingWithdrawId = ""
                    if (clickType == 1) {
                        // On a large withdrawal, button 1 opens the customer-service page from
                        // waiter_url.
                        if (isBig) {
                            // 打开客服
                            initNetworkCallback()
                            val intent = Intent(activity, WebViewActivity::class.java)
                            val params = Bundle()
                            params.putString("Url", withdrawResultBean?.waiter_url ?: "")
                            params.putString("Task", "Login")
                            params.putString("Title", "客服反馈")
                            intent.putExtras(params)
                            activity?.startActivity(intent)
                        } else {
                            var isChange = false
                            // If the current rule needs at most one video, the last rule that
                            // needs more than one becomes selectedRule and its task dialog opens.
                            // If none exists, the extra dialog opens instead.
                            if (selectedRule?.needVideo!! <= 1) {
                                withdrawAdapter.data.forEach { withdrawNoteRuleBean ->
                                    if (withdrawNoteRuleBean.needVideo!! > 1) {
                                        selectedRule = withdrawNoteRuleBean
                                        isChange = true
                                    }
                                }
                            }
                            if (isChange) {
                                // 切换到需要看视频的金额
                                showTaskVideoDialog()
                            } else {
                                showExtraDialog()
                            }
                        }
                    } else {
                        mViewModel.showRewardAd(requireActivity(), 1011)
                    }
                    mViewModel.setStatus("1")
                    mViewModel.refreshUser(UserManager.getInstance().getUserId(), "1", "userInfo")
                }
            builder.asCustom(dialog)
            dialog.show()
        }
    }

    // 视频任务弹窗
    @TrackEvent(
        key = "cashout-popup-show",
        name = "cashout",
        desc = "提现任务弹窗"
    )
    private fun showTaskVideoDialog() {
        // Pay type 2 maps to dialog type 0 and anything else to 1. The dialog receives the rule's
        // amount, videos watched today and videos needed.
        val type = if (payType == 2) 0 else 1
        val build = WithdrawTaskDialog.Build()
        build.setType(type)
        build.setCallback {
            // Only callback value 1 acts: it resumes the pay flow once enough videos are watched,
            // and otherwise reports the task click.
            if (it == 1) {
                if (selectedRule?.dayVideo!! >= selectedRule?.needVideo!!)
                    handlePayFlowInternal()
                else
                    onTaskCashoutClicked()
            }
        }
        val videoDialog = build.build(
            requireActivity(),
            selectedRule?.money.toString(),
            selectedRule?.dayVideo!!,
            selectedRule?.needVideo!!
        )

        val builder = XPopup.Builder(requireContext())
        builder.ጝ(true)
        builder.ᛜ(true)
        builder.asCustom(videoDialog)
        videoDialog.show()
    }

    // 视频广告过渡弹窗
    private fun showAdTransitionDialog(type: String) {
        activity?.let {
            val builder = XPopup.Builder(it)
            val videoDialog = ADTransitionDialog(it) {
                mViewModel.playUnlockVideo(requireActivity(), type)
            }
            builder.asCustom(videoDialog)
            videoDialog.show()
        }
    }

    /**
     * Differs from submitWithdrawRequest only in fixing the channel to "2".
     */
    private fun requestWithdrawCashout() {
        mViewModel.requestWithdraw(
            selectedRule?.money.toString(),
            selectedRule?.withdrawId.toString(),
            selectedRule?.type.toString(),
            "2",
            payType.toString()
        )
    }

    /**
     * 提交提现请求
     */
    private fun submitWithdrawRequest(
        money: String,
        withdrawId: String,
        type: String,
        channel: String,
        payType: String
    ) {
        mViewModel.requestWithdraw(money, withdrawId, type, channel, payType)
    }

    /**
     * Clearing currentInstance in the activity case makes the next getInstance build a new sheet.
     * extraPopup is dismissed in both cases but keeps its reference.
     */
    private fun dismissWithdraw() {
        if (this.activity is WithdrawActivity) {
            currentInstance = null
            activity?.finish()
        } else {
            dismissDialog()
        }
        extraPopup?.dismiss()
    }

    /**
     * Success means the value equals the Int 200. The pay flow is rerun first, and then
     * payStartTime becomes the elapsed time; for example, a start of 1000 and a current time of
     * 4500 give 3500, and a result of 0 or less is reported as "1".
     */
    private fun onAlipayBindResultInternal(ok: Any?) {
        if (ok == 200) {
            userInfo?.bindZfb = true
            ToastHelper.showToast("支付宝绑定成功")
            handlePayFlowInternal()
            payStartTime = TimeUtils.currentTime() - payStartTime
            val costType = if (payStartTime <= 0L) "1" else payStartTime.toString()
            StatReporter.track("Alipay-cashout", "1", costType)
        } else {
            StatReporter.track("Alipay-cashout", "0")
            ToastHelper.showToast("支付宝绑定失败")
        }
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    /**
     * The listener runs after the base class has handled the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onFinish()
    }

    /**
     * Asks the open extra popup for its delayed reward, then shows the gold dialog without the
     * extra part.
     */
    private fun onWithdrawExtraResultInternal(goldCount: Boolean?) {
        extraPopup?.let {
            (it as WithdrawExtraDialog).requestRewardDelayed()
        }
        showExtraGoldDialog()
    }

    /**
     * Every emission reruns the whole pay flow; the flag value is not read.
     */
    private fun onPayFlowRefreshInternal(zfb: Boolean) {
        handlePayFlowInternal()
    }

    /**
     * Matches on withdrawId as a string; for example, a pending id "12" selects the rule whose
     * withdrawId is 12. If nothing matches, every rule is deselected and selectedRule keeps its
     * earlier value.
     */
    private fun restoreSelectedRule() {
        val withdrawNoteRules = userInfo?.withdrawNoteRules

        if (withdrawNoteRules.isNullOrEmpty()) return
        withdrawNoteRules.forEach {
            if (it.withdrawId.toString() == pendingWithdrawId) {
                it.select = true
                selectedRule = it
            } else {
                it.select = false
            }
        }

        updateSubmitButton()
    }

    /**
     * 提现请求结果
     */
    private fun onWithdrawResultInternal(any: Any?) {
        when (any) {
            is WithdrawResult -> {
                // A prepay answer switches the channel to "2" and resubmits by pay type without
                // showing a result.
                if (any.prepay == "1") {
                    mViewModel.channel.value = "2"
                    if (payType == 1) {
                        submitWithdraw()
                    } else {
                        handlePayFlowInternal()
                    }
                    return
                }

                // After a task consumption, the success dialog shows the first task's money and
                // the flag is reset; otherwise it shows the selected rule's money. The home screen
                // is then told to refresh.
                if (mViewModel.consumeLiveData.value == true) {
                    mViewModel.consumeLiveData.value = false
                    val money = mViewModel.taskList.value?.get(0)?.money

                    showWithdrawSuccessDialog(money?.toDouble())
                } else {
                    showWithdrawSuccessDialog(selectedRule?.money)
                }

                EventBus.getDefault().post(RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN))
            }
            is YiDunVerifyBean -> {
                // Captcha passed, so the flag is cleared before the flow resumes and
                // checkVerification lets it through.
                selectedRule?.isVerifyCaptcha = false
                if (payType == 1) {
                    submitWithdraw()
                } else {
                    handlePayFlowInternal()
                }
            }
            "random" -> {
                ToastHelper.showToast("已解锁提现金额")
                // Refreshes user info with "random" as the last argument and then shows the
                // unlocked dialog.
                mViewModel.refreshUser(UserManager.getInstance().getUserId(), "1", "random")
                showRandomTxUnlockedDialog()
            }
            "sign" -> {
                // Clearing qdjiesuo makes the sign gate in handlePayFlowInternal pass on the next
                // run.
                selectedRule?.qdjiesuo = false
                if (userInfo?.withdrawNoteRules?.isNotEmpty()!!) {
                    handlePayFlowInternal()
                }
            }
            is YIDunAuthBean -> {
                selectedRule?.isVerifyPhone = 0
                if (payType == 1) {
                    submitWithdraw()
                } else {
                    handlePayFlowInternal()
                }
            }
            is RequestFailModel -> {
                ToastHelper.showToast(any.errMsg)
            }
        }
    }

    private fun onTaskVideoRequestedInternal(id: String) {
        showTaskVideoDialog()
    }

    /**
     * 手机验证完成之后进行提现提交
     */
    private fun onPhoneVerifiedInternal(any: Any?) {
        // Clears the phone requirement, then resumes through the same pay-type split as the other
        // verification results.
        selectedRule?.isVerifyPhone = 0
        if (payType == 1) {
            submitWithdraw()
        } else {
            handlePayFlowInternal()
        }
    }

    /**
     * 绑定微信回调
     */
    private fun onWechatBoundInternal(wechatBean: Any?) {
        // Any value other than WechatBean counts as a failure. On success the nickname is stored,
        // bindWx is set and a pay type 1 submission follows.
        if (wechatBean is WechatBean) {
            userInfo?.uname = wechatBean.nickname
            userInfo?.bindWx = true
            ToastHelper.showToast("微信绑定成功")
            submitWithdraw()
        } else {
            ToastHelper.showToast("绑定失败，请稍后再试！")
        }
    }

    private fun handleGoldDialogEventInternal(value: Boolean) {
        showGoldDialog()
    }

    private fun showGoldDialog() {
        // The dialog opens only when ClickUtils.canClick() returns true; its callback tracks the
        // WITHDRAW_GOLD position.
        if (ClickUtils.canClick()) {
            val goldDialog = WithdrawGoldDialogFragment.newInstance()
            goldDialog.setCallback {
                mViewModel.trackClick(requireActivity(), AdPosition.WITHDRAW_GOLD)
            }
            goldDialog.show(requireFragmentManager(), WithdrawFragment::class.java.name)
        }
    }

    private fun showWithdrawExtraCloseDialog() {
        activity?.let {
            val builder = XPopup.Builder(it)
            builder.ጝ(false)
            builder.ᛜ(false)

            // Type 0 closes the sheet; any other type plays the "random" unlock ad.
            val closeExtraDialog = WithdrawCloseExtraDialog(it) { type ->
                if (type == 0) {
                    dismissWithdraw()
                } else {
                    showAdTransitionDialog("random")
                }
            }
            builder.asCustom(closeExtraDialog)
            closeExtraDialog.show()
        }
    }

    /**
     * 显示错误弹窗
     */
    fun showErrorTipDialog(type: Int, tipMsg: String) {
        activity?.let {
            val builder = XPopup.Builder(it)
            val dialog = WithdrawTipDialog(it, type, tipMsg) {
            }
            builder.asCustom(dialog)
            dialog.show()
        }
    }

    @TrackEvent(
        key = "money-unlock-show",
        name = "money-unlock",
        desc = "随机金额解锁弹窗"
    )
    /**
     * Shown after a random amount has been unlocked by an ad.
     */
    fun showRandomTxUnlockedDialog() {
        activity?.let {
            val builder = XPopup.Builder(it)
            val videoDialog = RandomTxGoldDialog(it) {
            }
            builder.asCustom(videoDialog)
            videoDialog.show()
        }
    }

    /**
     * A null manager is ignored. The current sheet is dismissed first, and the shared
     * currentInstance, not necessarily this object, is shown under TAG.
     */
    fun showDialog(manager: FragmentManager?) {
        if (manager == null) {
            return
        }
        dismissWithdraw()
        currentInstance?.show(manager, TAG)
        pendingWithdrawId = null
    }

    fun showWithWithdrawId(manager: FragmentManager?, i: Int) {
        this.showDialog(manager)
        // Set after showDialog, which resets it to null, so these two lines must stay in this
        // order.
        pendingWithdrawId = i.toString()
    }

    private fun showExtraDialog() {
        // A config value of 0 for sytxcs turns the extra dialog off.
        if (AppConfigStore.appConfig.sytxcs == 0) {
            return
        }
        val extraDialog = WithdrawExtraDialogFragment.obtain()
        extraDialog.showWithdrawDialog(activity?.supportFragmentManager)
    }

    override fun initData() {
        super.initData()
        // The context is handed over before the first user refresh, whose result arrives through
        // userInfoLiveData.
        this.mViewModel.initContext(requireContext())
        mViewModel.refreshUser(UserManager.getInstance().getUserId(), "1", "userInfo")
        mViewModel.setStatus("1")
    }

    override fun onResume() {
        super.onResume()
        // The current flag is saved before it is forced to true; onDestroy restores the saved
        // value.
        savedStepViewFlag = NewHomeStepView.getCanShowHomeFlow()
        NewHomeStepView.setCanShowHomeFlow(true)
        EventTracker.getInstance().onEvent(AppState.appContext, "cashoutpage_view")
    }

    override fun onDestroy() {
        super.onDestroy()
        NewHomeStepView.setCanShowHomeFlow(savedStepViewFlag)
        EventTracker.getInstance().onEvent(AppState.appContext, "cashoutpage_view")
    }

    /**
     * Only request code 1001 is handled. Two non-empty tokens are posted as a two-item list, and
     * anything else as an empty list, which onPermissionResultInternal routes to
     * onPermissionEmpty.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1001) {
            YiDunWrapper.getInstance().requestToken { token: String, outToken: String ->
                val tokens: MutableList<String> = ArrayList()
                Log.e("mingyu", "授权成功s:" + token)
                Log.e("mingyu", "授权成功s2:" + outToken)

                if (token.isNotEmpty() && outToken.isNotEmpty()) {
                    tokens.add(token)
                    tokens.add(outToken)
                    mViewModel.permissionLiveData.value = tokens
                } else {
                    mViewModel.permissionLiveData.value = tokens
                }
            }
        }
    }

}
