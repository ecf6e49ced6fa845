package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.utils.TimeUtils
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.EventTracker

@SuppressLint("ViewConstructor")
class AnswerBackDialog constructor(val activity: Activity, val dataBean: AnswerBackBean.Outres, private val callback: (String) -> Unit) :
    BaseCenterPopupView(activity) {
    override val implLayoutId: Int
        get() =  R.layout.dialog_answer_back

    override fun onCreate() {
        super.onCreate()
        val closeIv = findViewById<ImageView>(R.id.closeIv)
        closeIv?.setOnClickListener {
            dismiss()
            EventTracker.track(
                AppState.instance,"cycg-answer-save","count-popup-click","关闭"
            )
        }
        val tipObj= dataBean.tip_obj
        if (!tipObj.title_msg.isNullOrEmpty()) {
            val titleTv =findViewById<TextView>(R.id.titleTv)
            if(dataBean.p==5){
                try {
                    val msg=tipObj.title_msg
                    if( msg!=null){
                        // the remaining time is embedded in the title as "mm:ss" around the colon
                        val index=msg.indexOf(":")
                        // The title embeds the remaining time as "mm:ss": two characters before
                        // the first colon and two after. For example, "...05:30..." yields
                        // "05:30". With no colon, indexOf gives -1 and substring throws, which
                        // falls to the catch.
                        val timeString=msg.substring(index-2,index+3)
                        val times=timeString.split(":")
                        val second= if(times.size>1){
                            // "05:30" becomes 5*60+30 = 330 seconds. A non-numeric part throws
                            // NumberFormatException and the title is shown as-is.
                            times[0].toInt()*60+times[1].toInt()
                        }else times[0].toInt()
                        startCountDown(timeString,second,msg,titleTv)
                    }
                }catch (e:Exception){
                    // Any parse failure shows the static title with no countdown.
                    titleTv?.text = Html.fromHtml(tipObj.title_msg,Html.FROM_HTML_MODE_COMPACT)
                }
            }else{
                titleTv?.text = Html.fromHtml(tipObj.title_msg,Html.FROM_HTML_MODE_COMPACT)
            }
        }
        val desTv =findViewById<TextView>(R.id.desTv)
        if (!tipObj.title_msg_sub.isNullOrEmpty()) {
            desTv.visible()
            desTv?.text = Html.fromHtml(
                tipObj.title_msg_sub,
                Html.FROM_HTML_MODE_COMPACT
            )
        }else desTv.gone()
        val quitBtnIv =findViewById<ImageView>(R.id.cancelBtnIv)
        val submitBtnIv =findViewById<ImageView>(R.id.submitBtnIv)
        val iKnownIv =findViewById<ImageView>(R.id.iv_i_known)
        quitBtnIv.setOnClickListener {
            callback("finish")
            dismiss()
        }
        submitBtnIv.setOnClickListener {
            // Values of p outside 2..4 send no callback, but the click is still tracked and the
            // dialog dismissed.
            when(dataBean.p){
                2->{
                    callback("qcj")
                }
                3->{
                    callback("ksp")
                }
                4->{
                    callback("qqd")
                }
            }
            EventTracker.track(
                AppState.instance,"cycg-answer-save","count-popup-click","继续"
            )
            dismiss()
        }
        iKnownIv.setOnClickListener {
            if(dataBean.p==5){
                callback("zdl")
            }
            dismiss()
        }
        when(dataBean.p){
            2->{
                submitBtnIv.setImageResource(R.mipmap.al_btn_qcj)
            }
            3->{
                submitBtnIv.setImageResource(R.mipmap.al_btn_ksp)
            }
            4->{
                submitBtnIv.setImageResource(R.mipmap.al_btn_qqd)
            }
            5->{
                quitBtnIv.gone()
                submitBtnIv.gone()
                iKnownIv.visible()
                // Returning early keeps the visibility reset below from showing the two buttons
                // again for p==5.
                return
            }
            else->{
                submitBtnIv.setImageResource(R.mipmap.al_btn_jxcg)
            }
        }
        quitBtnIv.visible()
        submitBtnIv.visible()
        iKnownIv.gone()
    }

    private var countDownTimer: CountDownTimer? = null
    private fun startCountDown(timeText: String, seconds: Int,titleMsg:String, view: TextView?) {
        // Only one timer per dialog. onDismiss clears it, so a later onCreate can start a new one.
        if (countDownTimer == null&&!TextUtils.isEmpty(titleMsg)) {
            countDownTimer = object : CountDownTimer((seconds * 1000L), 1000L) {
                override fun onFinish() {
                    // Replacement always works on the unchanged titleMsg with the original
                    // timeText, so every tick substitutes into a fresh copy.
                    val text = titleMsg.replace(timeText, "00:00")
                    view?.text = Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT)
                }

                override fun onTick(millisUntilFinished: Long) {
                    val text= titleMsg.replace(timeText, TimeUtils.formatTime(millisUntilFinished / 1000))
                    view?.text = Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT)
                }
            }
            countDownTimer?.start()
        }
    }

    override fun onDismiss() {
        // Cancelling before dismissal stops ticks from writing into the title after the dialog is
        // gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDismiss()
    }
}
