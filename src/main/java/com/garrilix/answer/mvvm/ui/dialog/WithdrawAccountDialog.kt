/*
 * Shows a centered popup with the outcome of a withdrawal: the amount, a tip, either two account
 * rows or a confirm button, and a banner ad at the bottom. onCreate binds the inflated layout and
 * gives it an ActionHandler as its click listener. It then fills the views from the result through
 * bindViewData and loads the ad. Every action dismisses first, so the tracking event in dismiss
 * fires on each of those paths. Null or empty fields in the result fall back to built-in texts.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.garrilix.ad.msdk.presenter.BannerAdPresenter
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogWithdrawAccountBinding
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.bean.qcjb.WithdrawResultBean
import com.garrilix.common.network.HttpHelper
import com.garrilix.common.webview.WebViewActivity
import me.hgj.jetpackmvvm.ext.view.gone
import unnamed.AppConfigStore
import unnamed.EventTracker

@SuppressLint("ViewConstructor")
class WithdrawAccountDialog(
    private val mActivity: Activity,
    private val result: WithdrawResultBean.Result?,
    private val extraCount: Int?,
    private val continueAnswerListener: () -> Unit,
) : BaseCenterPopup(mActivity) {

    /**
     * Created lazily by registerNetworkCallback and then reused; each call adds one more callback
     * to the same client.
     */
    private var networkClient: HttpHelper? = null
    private fun registerNetworkCallback() {
        if (networkClient == null) {
            networkClient = HttpHelper()
        }
        networkClient?.addCallback(object : HttpHelper.NetCallback<Any> {
            override fun onNetError(isNetWorkError: Boolean, requestCode: Int, msg: String) {

            }

            override fun onNetResult(result: Any?, requestCode: Int, msg: String) {
            }
        })
    }


    private var binding: DialogWithdrawAccountBinding? = null


    /**
     * Set as the layout's listener in onCreate, so the layout's click bindings call these methods.
     */
    inner class ActionHandler {
        //关闭
        fun closeDialog() {
            dismiss()
        }

        /**
         * Dismissing before calling the listener records the close event and closes the popup
         * before the caller's code runs.
         */
        fun onContinueClick(){
            dismiss()
            continueAnswerListener()
        }

        fun onServiceClick() {
            dismiss()
            registerNetworkCallback()
            val intent = Intent(mActivity, WebViewActivity::class.java)
            val bundle = Bundle()
            // A missing URL is passed as an empty string rather than omitted; the page gets its
            // address, task and title under the keys Url, Task and Title.
            bundle.putString("Url", result?.waiter_url ?: "")
            bundle.putString("Task", "Login")
            bundle.putString("Title", "客服反馈")
            intent.putExtras(bundle)
            mActivity.startActivity(intent)
        }
    }

    private fun bindViewData() {
        binding?.let { binding ->
            binding.setType(extraCount)
            // For example, money "5.0" shows "+5.0", and a null result or money shows "+0.0".
            binding.tvTipTitle.text = "+" + (result?.money ?: "0.0")
            val withdrawTips2 = result?.withdraw_tips2 ?: ""
            if (TextUtils.isEmpty(withdrawTips2)) {
                binding.tvTip.text = mActivity.getString(R.string.withdraw_success_warmly_tip)
            } else {
                binding.tvTip.text = withdrawTips2
            }

            // For big withdrawals the close icon and account rows are hidden and the confirm
            // button is shown; its text falls back to a fixed label when detx_btn_text is null or
            // empty.
            if(result?.is_big == true){
                binding.ivClose.gone()
                binding.groupAccount.visibility = View.GONE
                val detxBtnText = result?.detx_btn_text ?: ""
                binding.btnConfirm.text = if(TextUtils.isEmpty(detxBtnText)){
                    "我已阅读并确认"
                }else{
                    detxBtnText
                }
                binding.btnConfirm.visibility = View.VISIBLE
            }else{
                // The title and value may carry HTML, which is rendered in compact mode; when they
                // are null or empty, fixed labels are shown instead.
                val withdrawTipsTitle = result?.withdraw_tips_title ?: ""
                binding.tvAccountLabel.text = if (TextUtils.isEmpty(withdrawTipsTitle)) {
                    "提现任务"
                } else {
                    Html.fromHtml(withdrawTipsTitle, Html.FROM_HTML_MODE_COMPACT)
                }
                val withdrawTips = result?.withdraw_tips ?: ""
                binding.tvAccountValue.text = if (TextUtils.isEmpty(withdrawTips)) {
                    "已全部完成"
                } else {
                    Html.fromHtml(withdrawTips, Html.FROM_HTML_MODE_COMPACT)
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_account
    }

    /**
     * Every dismissal, whether from the action handler or elsewhere, records the tracking event
     * before the popup closes.
     */
    override fun dismiss() {
        EventTracker.getInstance().onEvent(mActivity, "dialog-10009")
        super.dismiss()
    }

    /**
     * 加载底部广告
     */
    override fun loadBottomAd(layout: FrameLayout?, param: BottomADParam) {
        // The banner loads only when the user is not ad-free and the dialog bottom-ad switch is
        // on; otherwise the container is hidden so it takes no space.
        if (!AppState.isAdFree() && AppConfigStore.isDialog_bottom_ad_switch()) {
            val presenter = BannerAdPresenter.getInstance(mActivity)
            presenter.load(param.isDialog, param.module_type, param.did)
            presenter.show(mActivity, layout)
        } else {
            layout?.gone()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Binding happens after super.onCreate has set up popupImplView; the listener, the view
        // data and the ad all depend on it.
        binding = DataBindingUtil.bind(popupImplView)
        binding?.let { binding ->
            binding.setListener(ActionHandler())
            bindViewData()
            loadBottomAd(binding.flAdContainer, BottomADParam(true, "我的钱包提现", ""))

        }
    }

}
