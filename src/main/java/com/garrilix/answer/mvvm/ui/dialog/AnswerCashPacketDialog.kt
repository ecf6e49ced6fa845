/*
 * Shows a centred reward popup for a RedPackageBean. onCreate loads a bottom ad unless the app is
 * ad-free, then fills in the balance, message and reward amount. The close icon and the submit
 * text both call the same no-argument callback and then dismiss the dialog.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.BottomADParam

@SuppressLint("ViewConstructor")
class AnswerCashPacketDialog constructor(activity: Activity, val dataBean: RedPackageBean, private val callback: () -> Unit) :
    BaseCenterPopup(activity), View.OnClickListener{
    override fun getImplLayoutId() = R.layout.dialog_answer_pass_red
    private fun showAd(){
        if(AppState.isAdFree())return
        // Returns quietly if the layout has no ad container.
        val adContainer=findViewById<FrameLayout>(R.id.adContainerFly)?:return
        val param=BottomADParam(true, "千元答题闯关红包", "")
        loadBottomAd(adContainer,param)
    }
    override fun onCreate() {
        super.onCreate()
        showAd()
        val closeIv = findViewById<ImageView>(R.id.closeIv)
        closeIv?.setOnClickListener(this)
        val submitBtnIv =findViewById<TextView>(R.id.submitTv)
        submitBtnIv?.setOnClickListener(this)
        val userMoneyTv =findViewById<TextView>(R.id.userRedTv)
        userMoneyTv?.text="账户余额：${dataBean.balance}元"
        val levelTips =findViewById<TextView>(R.id.levelTxTv)
        levelTips?.text=dataBean.red_msg
        val redMoneyTv =findViewById<TextView>(R.id.moneyTv)
        // The gold value is formatted into an HTML string resource, so markup in that resource is
        // rendered.
        redMoneyTv?.text= Html.fromHtml(context.getString(R.string.answer_lottery_money,dataBean.gold.toString()),Html.FROM_HTML_MODE_COMPACT)
    }


    /**
     * Only the two registered ids call the callback; any other view id would just dismiss.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.submitTv -> { callback() }
            R.id.closeIv -> { callback() }
        }
        dismiss()
    }
}
