/*
 * Shows a centered popup listing the videos a user must watch, with one row per required video
 * marked done, current or pending. It is built only through the companion show, which sets the
 * view model, the callback and the list before showing, since onCreate reads all three. onCreate
 * dims the screen behind the popup, sets up the list, asks the view model for progress after 100
 * ms and observes its data. Each update rebuilds the rows and scrolls near the current one. The
 * buttons report to progressCallback as (action, finished, needed), with 0 for close and 1 for
 * submit.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogWithdrawExtraBinding
import com.garrilix.answer.mvvm.ui.adapter.WithdrawExtraItemAdapter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.answer.mvvm.viewmodel.WithdrawExtraViewModel
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.WithdrawExtraProgressBean
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.bean.tx.EwjlBean
import com.garrilix.common.utils.DialogSizeUtils
import kotlinx.android.synthetic.main.dialog_withdraw_extra.view.*
import org.aspectj.lang.JoinPoint
import unnamed.TraceContext
import unnamed.EventTracker
import unnamed.gson

@SuppressLint("ViewConstructor")
class WithdrawExtraDialog protected constructor() :
    BaseCenterPopup(null) {
    var layoutManager: LinearLayoutManager? = null
    var adapter: WithdrawExtraItemAdapter? = null
    /**
     * Both are copied from the latest result, with null as 0; scrollToProgress reads finishNum
     * after the rows are set.
     */
    private var needNum = 0
    private var finishNum = 0

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
        adapter = WithdrawExtraItemAdapter()
        recycler.adapter = adapter
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_extra
    }

    override fun getMaxWidth(): Int {
        return DialogSizeUtils.dialogMaxWidth(AppState.appContext)
    }

    override fun adjustContentLayout() {
        super.adjustContentLayout()
        val layoutParams = popupContentView.layoutParams
        // The content height is the shared dialog height plus 100 pixels.
        layoutParams.height = DialogSizeUtils.dialogHeight(AppState.appContext) + 100
        popupContentView.layoutParams = layoutParams
    }

    private fun requestVideoReward() {
        // The result arrives through mEwjlData, which onCreate observes.
        viewModel.getExtraProgress("1")
    }

    fun requestRewardDelayed() {
        // handler runs the request 100 ms later, after onCreate has registered its observer on
        // mEwjlData.
        handler.postDelayed({ requestVideoReward() }, 100)
    }

    /**
     * Assigned by show before the popup is shown; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: WithdrawExtraViewModel

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        dialog?.let { dialog ->
            val layoutParams = dialog.window?.attributes
            // The !! throws if the window has no attributes; the dim amount of 0.7 takes effect
            // with FLAG_DIM_BEHIND.
            layoutParams!!.dimAmount = 0.7f
            dialog.window?.attributes = layoutParams
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        initRecyclerView()
        requestRewardDelayed()
        // recycler belongs to the same layout and was set up just above, before this binding
        // exists.
        val binding: DialogWithdrawExtraBinding? = DataBindingUtil.bind(implView)
        binding?.let { binding ->
            loadBottomAd(binding.bannerContainer, BottomADParam(true, "提现页-观看视频进度弹窗", ""))

            binding.closeImg.setOnClickListener(CloseClick(this@WithdrawExtraDialog))
            binding.btnSubmit.setOnClickListener(SubmitClick(this@WithdrawExtraDialog))
        }

        // Null values are skipped. If binding is null, the button image is not updated, but the
        // rows are still rebuilt.
        viewModel.mEwjlData.observe(this, Observer { result ->
            onResultChanged(binding, result ?: return@Observer)
        })

        EventTracker.getInstance().onEvent(AppState.appContext, "ksptx10yuan_view")
    }

    override fun onPopupDismiss() {
        super.onPopupDismiss()
        // Records a tracking event whenever the popup closes, whatever path closed it.
        EventTracker.getInstance().onEvent(AppState.appContext, "ksptx10yuan_view")
    }

    /**
     * Assigned in show; called with 0 for close and 1 for submit, then the finished and needed
     * counts.
     */
    private lateinit var progressCallback: ((Int, Int, Int) -> Unit)

    /** The close, through the click advice and then its tracking. */
    class CloseClick(val dialog: WithdrawExtraDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Wraps this listener, the view and a join point for onClick into a closure and hands
            // it to TraceContext's around advice, which leads to onClickAspect.
            TraceContext.aspectOf().around(WithdrawExtraCloseClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: CloseClick, v: View, joinPoint: JoinPoint) {
                EventTracker.getInstance().onEvent(v.context, "ksptx10yuan_close")
                // Tracking comes first; only then does the call continue into onClickBody.
                WithdrawExtraCloseClickBodyCall(arrayOf(click, v, joinPoint)).proceed(arrayOf())
            }

            @JvmStatic
            fun onClickBody(click: CloseClick, v: View, joinPoint: JoinPoint) {
                // Reporting (0, 0, 0) before dismissing lets the caller react while the popup
                // still exists.
                click.dialog.progressCallback.invoke(0, 0, 0)
                click.dialog.dismiss()
            }
        }
    }

    /** The reward button, through the click advice. */
    class SubmitClick(val dialog: WithdrawExtraDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            TraceContext.aspectOf().around(WithdrawExtraSubmitClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: SubmitClick, v: View, joinPoint: JoinPoint) {
                // Reports only when the view model holds data. For example, finishNum 3 and
                // needNum 5 give (1, 3, 5), and the popup stays open.
                click.dialog.viewModel.mEwjlData.value?.let {
                    click.dialog.progressCallback.invoke(1, it.finishNum ?: 0, it.needNum ?: 0)
                }
            }
        }
    }

    companion object {
        /** Shows the videos' progress of viewModel over the screen in front; progressCallback hears the buttons. */
        fun show(viewModel: WithdrawExtraViewModel, progressCallback: (Int, Int, Int) -> Unit): WithdrawExtraDialog {
            val dialog = WithdrawExtraDialog()
            dialog.viewModel = viewModel
            dialog.progressCallback = progressCallback
            // Each popup gets its own list, which onResultChanged refills.
            dialog.mutableList = ArrayList()
            dialog.show()
            return dialog
        }
    }

    lateinit var mutableList: MutableList<WithdrawExtraProgressBean>


    private fun onResultChanged(binding: DialogWithdrawExtraBinding?, result: EwjlBean) {
        Log.e("zhangsan", "结果数据:" + result.gson())
        // A null needNum becomes 0, which leaves the list with no rows.
        needNum = result.needNum ?: 0
        finishNum = result.finishNum ?: 0
        // The button image switches once finished reaches needed, as the caller's click decides.
        binding?.btnSubmit?.setImageResource(if (finishNum >= needNum) R.mipmap.icon_withdraw_extra_dialog_btn_second else R.mipmap.icon_withdraw_extra_dialog_btn_second_ad)

        // Rows are rebuilt from scratch on every update, labelled from "看第1个视频" upward.
        mutableList.clear()
        for (i in 0 until needNum) {
            val bean = WithdrawExtraProgressBean()
            bean.text = "看第" + (i + 1) + "个视频"
            mutableList.add(bean)
        }

        // For example, needNum 5 and finishNum 2 give statuses 2, 2, 1, 0, 0. When finishNum is at
        // least needNum, every row is 2 and none is 1.
        for (i in 0 until mutableList.size) {
            val bean = mutableList[i]
            if (i == finishNum) {
                bean.status = 1
            } else if (i < finishNum) {
                bean.status = 2
            } else {
                bean.status = 0
            }
        }

        adapter?.setList(mutableList)
        // Posting defers the scroll until the recycler has taken in the new list.
        recycler.post() {
            scrollToProgress()
        }
    }

    private fun scrollToProgress() {
        // A finishNum below 5 keeps the list at the top. For example, finishNum 6 scrolls to row
        // 4, so two finished rows stay visible above the current one.
        if (finishNum - 2 < 3) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
        } else {
            layoutManager?.scrollToPositionWithOffset(finishNum - 2, 0)
        }
    }
}
