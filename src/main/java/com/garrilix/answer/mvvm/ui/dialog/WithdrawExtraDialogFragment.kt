/*
 * Shows a dialog in which the user watches a number of video ads before a withdrawal can be
 * submitted. Progress data from WithdrawExtraViewModel drives a step list, a submit button image
 * and the cached counts that the button's click handler reads. A click either cancels the view
 * model's timers and plays an ad through a transition popup, or submits the withdrawal once the
 * videos are done. A successful withdrawal goes through a tracking aspect to a payment popup,
 * which may open a fresh copy of this dialog. EventBus events tell other screens when the page is
 * hidden, shown again or closed.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.withdraw.tixian.BaseWithdrawDialogFragment
import com.common.withdraw.tixian.WithdrawInfoBean
import com.common.withdraw.tixian.WithdrawRequestBean
import com.garrilix.ad.msdk.presenter.BannerAdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogWithdrawExtraBinding
import com.garrilix.answer.mvvm.ui.adapter.WithdrawExtraItemAdapter
import com.garrilix.answer.mvvm.viewmodel.WithdrawExtraViewModel
import com.garrilix.answer.yudong.ExtraVideoGoldDialogFragment
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.WithdrawExtraProgressBean
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.AdPosition
import com.garrilix.common.event.PageVisibleEvent
import com.garrilix.common.event.RefreshEvent
import com.garrilix.common.event.WithdrawCloseEvent
import com.garrilix.common.utils.ClickUtils
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.dialog_withdraw_extra.recycler
import me.hgj.jetpackmvvm.ext.view.gone
import org.greenrobot.eventbus.EventBus
import unnamed.AppConfigStore
import org.aspectj.lang.JoinPoint
import unnamed.JsonUtils
import unnamed.TraceContext
import unnamed.TrackEvent
import unnamed.EventTracker

/**
 * 观看广告提现
 */
class WithdrawExtraDialogFragment :
    BaseWithdrawDialogFragment<WithdrawExtraViewModel, DialogWithdrawExtraBinding>() {

    /**
     * Both counts are copied from the latest progress data in updateProgress, and the submit click
     * reads them, so they stay 0 until the first data arrives.
     */
    private var needNum = 0
    private var finishNum = 0

    private var adapter: WithdrawExtraItemAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * This list is reused: each progress update clears and rebuilds it before passing it to the
     * adapter.
     */
    private val progressList = mutableListOf<WithdrawExtraProgressBean>()

    override fun layoutId() = R.layout.dialog_withdraw_extra

    override fun createObserver() {
        super.createObserver()
        // Each new progress value rebuilds the step list and swaps the button image.
        viewModel.mEwjlData.observe(this) {
            Log.e("withdraw_log", "收到数据:" + JsonUtils.toJson(it))
            //更新下数据列表
            updateProgress()
        }
        viewModel.sytxcs.observe(this) {
            // A null value is stored as 0.
            AppConfigStore.appConfig.sytxcs = it ?: 0
        }
        viewModel.loadedWatchVideoVD.observe(this) {
            //显示金币弹窗
            showGoldDialog()
        }
        // A value of exactly 1 is reset to 0 in the shared config before the success popup is
        // shown.
        viewModel.successWithdrawVD.observe(this) {
            val value = viewModel.sytxcs.value
            if (value != null && value == 1) {
                AppConfigStore.appConfig.sytxcs = 0
            }
            // The success popup is opened through the tracking aspect rather than directly, so the
            // TrackEvent on showWithdrawSuccessDialog is recorded around the call.
            TraceContext.aspectOf().trackAround(WithdrawExtraDialogFragmentAspectCall(arrayOf(this, it, joinPoint(this, "showWithdrawSuccessDialog", it))))
        }

    }

    override fun initData() {
        super.initData()
        // This requests the progress data; its reply reaches the mEwjlData observer.
        viewModel.getExtraProgress("1")
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        viewModel.initData(requireActivity())
        //设置背景遮罩与高度
        if (dialog != null) {
            // The window is dimmed to 0.7 and stretched to full height.
            val lp = dialog?.window?.attributes!!
            lp.dimAmount = 0.7f
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT

            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        //列表
        initRecyclerView()

        mDatabind.run {
            closeImg.visibility = View.VISIBLE
            loadBottomAd(bannerContainer, BottomADParam(true, "提现页-观看视频进度弹窗", ""))

            //事件
            closeImg.setOnClickListener {
                // Other listeners get WithdrawCloseEvent before the dismissal posts its own
                // visibility and refresh events.
                EventBus.getDefault().post(WithdrawCloseEvent())
                dismissWithResult()
            }

            btnSubmit.setOnClickListener {
                val value = viewModel.mEwjlData.value
                // needNum must be above 0, so a dialog whose data has not loaded, or that asks for
                // no videos, always takes the ad branch.
                if (needNum > 0 && finishNum >= needNum) {
                    // 视频已看完，关闭弹窗并发起提现
                    dialog?.dismiss()
                    submitWithdraw()
                } else {
                    // 取消倒计时后播放广告
                    val countDownTimer = viewModel.killAllTimerTask()
                    countDownTimer?.cancel()
                    showAdTransitionDialog("coin")
                }
            }

        }

        EventTracker.getInstance().onEvent(
            AppState.appContext, "ksptx10yuan_view"
        )
    }

    /**
     * 显示领取金币弹窗
     */
    private fun showGoldDialog() {
        if (ClickUtils.canClick()) {
            val dialog = ExtraVideoGoldDialogFragment.newInstance()
            // ClickUtils.canClick gates the popup, so a repeated signal may not open a second gold
            // dialog.
            dialog.show(requireFragmentManager(), WithdrawExtraDialogFragment::javaClass.toString())
        }
    }

    private fun submitWithdraw() {
        // This expects loaded progress data: a null value, or a null verify flag, throws before
        // anything is submitted.
        val value = viewModel.mEwjlData.value
        val bean = WithdrawInfoBean()

        bean.withdrawId = value?.withdrawId ?: ""
        bean.captchaId = value?.captchaId ?: ""
        bean.verifyCaptcha = value?.isVerifyCaptcha!!
        bean.verifyPhone = value!!.isVerifyPhone!!
        bean.money = value.money?.toFloat() ?: 0f
        bean.type = value.type ?: ""
        bean.verifyMode = value.verifyMode ?: ""
        bean.is_bind_zfb = value.bind_zfb ?: false
        bean.is_bind_wx = value.bind_wx ?: false
        // The view model is told that the request comes from this dialog, and it gets the bean
        // before withDraw runs.
        bean.withdrawFrom = 2
        viewModel.setFromExtra(true)
        viewModel.setWithdrawInfo(bean)
        viewModel.withDraw(requireActivity(), bean, 1)

    }

    private fun showAdTransitionDialog(type: String) {
        XPopup.Builder(activity)
            .asCustom(ADTransitionDialog(
                requireActivity(),
                activity?.getString(R.string.sending_award_for_you)
            ) {
                // Only the "coin" type starts the ad for the WITHDRAW_EXTRA position. Other types
                // just close the popup.
                if ("coin" == type) {
                    viewModel.advanceWithDrawAd(requireActivity(), AdPosition.WITHDRAW_EXTRA)
                }
            })
            .show()
    }

    private fun updateProgress() {
        val value = viewModel.mEwjlData.value

        // Missing counts become 0. With needNum 0 the list is empty and the button shows the ad
        // image.
        needNum = value?.needNum ?: 0
        finishNum = value?.finishNum ?: 0

        // The same test as the button's click: withdraw once the videos are done, else an ad.
        mDatabind.btnSubmit.setImageResource(
            if (needNum > 0 && finishNum >= needNum) {
                R.mipmap.icon_withdraw_extra_dialog_btn_second
            } else {
                R.mipmap.icon_withdraw_extra_dialog_btn_second_ad
            }
        )

        progressList.clear()
        // This makes one step per required video, labelled from 1.
        for (i in 0 until needNum) {
            val progressBean = WithdrawExtraProgressBean()
            progressBean.text = "看第${i + 1}个视频"
            progressList.add(progressBean)
        }
        // Steps before finishNum are done (2), the step at finishNum is current (1), and later
        // steps are pending (0). For example, needNum 5 and finishNum 2 give 2, 2, 1, 0, 0. Once
        // finishNum reaches needNum, no step is marked current.
        for (i in progressList.indices) {
            val bean = progressList[i]
            if (i == finishNum) {
                bean.status = 1
            } else if (i < finishNum) {
                bean.status = 2
            } else {
                bean.status = 0
            }
        }
        adapter?.setList(progressList)

        // The scroll is posted so that it runs after the adapter's new list is laid out. While
        // finishNum is below 4 the list stays at the top. Otherwise the last finished step is
        // placed at the top: finishNum 5 scrolls to position 4.
        recycler.post {
            if (finishNum - 2 < 2) {
                layoutManager?.scrollToPositionWithOffset(0, 0)
            } else {
                layoutManager?.scrollToPositionWithOffset(finishNum - 1, 0)
            }
        }

    }

    @TrackEvent(
        desc = "提现到账弹窗", key = "cashout-popup-show", name = "cashout"
    )
    private fun showWithdrawSuccessDialog(bean: WithdrawInfoBean) {
        // Debug beans give -1, reflected withdrawals give 1 and all others give 2; the payment
        // popup receives this value.
        val status = if (bean.debug) {
            -1
        } else if (bean.reflectWithdraw()) {
            1
        } else {
            2
        }

        // The popup is skipped when the fragment has no activity.
        activity?.let {
            XPopup.Builder(it)
                .ፌ(Color.parseColor("#cc000000"))
                .asCustom(
                    MakePaymentDialog(
                        it,
                        bean.tx_zfb_amount.toString(),
                        if (bean.withdrawChannel == 2) 0 else 1,
                        bean.zfb_type,
                        "提现成功弹窗底部",
                        true,
                        status, bean.utx_status ?: "", debug = bean.debug
                    ) { result ->
                        if (result == 1) {
                            Log.e("withdraw_log", "点击了继续提现---")
                            // After "continue" on a withdrawal that is not reflected, a new
                            // instance is created and shown on the activity's fragment manager.
                            // This dialog is dismissed for any result.
                            if (!bean.reflectWithdraw()) {
                                obtain().showWithdrawDialog(this@WithdrawExtraDialogFragment.activity?.supportFragmentManager)
                            }
                        }
                        //关闭当前弹窗
                        dismissWithResult()
                    }
                )
                .show()

        }
    }

    private fun initRecyclerView() {
        // 初始化LayoutManager
        layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
        // 初始化适配器
        adapter = WithdrawExtraItemAdapter()
        // 给RecyclerView设置适配器
        recycler.adapter = adapter
    }


    override fun onDetach() {
        super.onDetach()
        // The view model's data is cleared whenever the fragment detaches.
        viewModel.clear()

        EventTracker.getInstance().onEvent(
            AppState.appContext, "ksptx10yuan_view"
        )
    }

    override fun onResume() {
        super.onResume()
        // This marks the underlying page as hidden while the dialog is showing. dismissWithResult
        // later reverses it.
        EventBus.getDefault().post(PageVisibleEvent(false))
    }

    override fun dismissWithResult(result: Any?) {
        super.dismissWithResult(result)
        // The page is reported visible again, and a refresh is requested, after every dismissal
        // through this method.
        EventBus.getDefault().post(PageVisibleEvent(true))
        EventBus.getDefault().post(RefreshEvent())
    }

    companion object {
        private var TAG = "WithdrawFragment"

        /** The paid popup of fragment for bean, as its tracking advice runs it. */
        @JvmStatic
        fun showWithdrawSuccessDialog(fragment: WithdrawExtraDialogFragment, bean: WithdrawRequestBean, joinPoint: JoinPoint) =
            fragment.showWithdrawSuccessDialog(bean)

        /**
         * This holds only the last fragment made by obtain, and showWithdrawDialog shows that one.
         */
        private var instance: WithdrawExtraDialogFragment? = null

        @JvmStatic
        fun obtain(): WithdrawExtraDialogFragment {
            // Each call replaces the stored instance with a new fragment.
            instance = WithdrawExtraDialogFragment()
            return instance!!
        }
    }

    fun showWithdrawDialog(manager: FragmentManager?) {
        Log.e("666666", "show-manager:${manager}")
        if (manager == null) {
            return
        }
        // If obtain was never called, instance is null and nothing is shown.
        instance?.show(manager, TAG)
    }

    /**
     * 加载底部广告，隐藏广告时直接隐藏容器
     */
    fun loadBottomAd(layout: FrameLayout?, param: BottomADParam) {
        // In ad-free mode the container is hidden and no banner is requested.
        if (AppState.isAdFree()) {
            layout?.gone()
            return
        }
        val presenter = BannerAdPresenter.getInstance(activity)
        presenter.load(param.isDialog, param.did, param.module_type)
        // With a null container the banner is loaded but not shown.
        presenter.show(activity, layout ?: return)
    }

    override fun isDismissHandled(): Boolean {
        // Returning true tells the base class that this fragment handles its own dismissal.
        return true
    }

}
