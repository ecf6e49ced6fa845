/*
 * Shows a centred popup built from an AnswerBackBean.Outres, whose p value picks both the button
 * layout and the code string handed back through the callback. onCreate fills the title and
 * subtitle from HTML and wires the three buttons. When p is 5, it also starts a countdown parsed
 * out of the title text. Each click listener class routes its handling through the TraceContext
 * around advice, and its companion function decides which code, if any, goes to the callback
 * before dismissing. The countdown timer is the only mutable state, and onDismiss cancels and
 * clears it.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.qcjb.AnswerBackBean
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.aspectj.lang.JoinPoint
import unnamed.EventTracker
import unnamed.TimeFormatUtil
import unnamed.TraceContext

/**
 * callback receives a short action code chosen by the button pressed and by dataBean.p; the close
 * icon sends nothing.
 */
@SuppressLint("ViewConstructor")
class AnswerBackDialog constructor(val activity: Activity, val dataBean: AnswerBackBean.Outres, private val callback: (String) -> Unit) :
    BaseCenterPopup(activity) {
    override fun getImplLayoutId() = R.layout.dialog_answer_back

    override fun onCreate() {
        super.onCreate()
        val closeIv = findViewById<ImageView>(R.id.closeIv)
        closeIv?.setOnClickListener(CloseClick(this))
        val tipObj= dataBean.tip_obj
        if (!tipObj.title_msg.isNullOrEmpty()) {
            val titleTv =findViewById<TextView>(R.id.titleTv)
            // Only when p is 5 is the title parsed for a countdown; any parse failure falls back
            // to the static HTML title in the catch.
            if(dataBean.p==5){
                try {
                    val msg=tipObj.title_msg
                    if( msg!=null){
                        // the remaining time is embedded in the title as "mm:ss" around the colon
                        val index=msg.indexOf(":")
                        // Takes the two characters on either side of the first colon, so a title
                        // containing "05:30" yields "05:30" and 5*60+30 = 330 seconds. A title
                        // with no colon gives indexOf -1 and the substring throws, as do non-digit
                        // characters in toInt; both land in the catch.
                        val timeString=msg.substring(index-2,index+3)
                        val times=timeString.split(":")
                        val second= if(times.size>1){
                            times[0].toInt()*60+times[1].toInt()
                        }else times[0].toInt()
                        // The full title and the matched time text are passed so each tick can
                        // replace that text in place.
                        startCountDown(timeString,second,msg,titleTv)
                    }
                }catch (e:Exception){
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
        // Quit is the only button whose callback code does not depend on p.
        quitBtnIv.setOnClickListener {
            callback("finish")
            dismiss()
        }
        submitBtnIv.setOnClickListener(SubmitClick(this))
        iKnownIv.setOnClickListener(KnownClick(this))
        // A p of 5 shows only the acknowledge button and returns before the visibility block
        // below. Every other p shows quit and submit with an image chosen per value, and the else
        // case covers anything outside 2 to 5.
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

    /** The close, through the click advice. */
    class CloseClick(val dialog: AnswerBackDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Wraps this listener, the view and a join point into a closure passed to the
            // TraceContext around advice; the handling itself is in onClickBody. The other two
            // listeners follow the same pattern.
            TraceContext.aspectOf().around(AnswerBackCloseClickBodyCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickBody(click: CloseClick, v: View, joinPoint: JoinPoint) {
                // Close dismisses without calling the callback, then records the click event.
                click.dialog.dismiss()
                EventTracker.onEventWithKey(
                    AppState.instance,"cycg-answer-save","count-popup-click","关闭"
                )
            }
        }
    }

    /** The stay button, through the click advice. */
    class SubmitClick(val dialog: AnswerBackDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            TraceContext.aspectOf().around(AnswerBackSubmitClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: SubmitClick, v: View, joinPoint: JoinPoint) {
                val dialog = click.dialog
                // A p of 2, 3 or 4 sends its own code. Any other value, including the else case of
                // onCreate, sends nothing; the event is still recorded and the dialog dismissed.
                when(dialog.dataBean.p){
                    2->{
                        dialog.callback("qcj")
                    }
                    3->{
                        dialog.callback("ksp")
                    }
                    4->{
                        dialog.callback("qqd")
                    }
                }
                EventTracker.onEventWithKey(
                    AppState.instance,"cycg-answer-save","count-popup-click","继续"
                )
                dialog.dismiss()
            }
        }
    }

    /** The "I know" button, through the click advice. */
    class KnownClick(val dialog: AnswerBackDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            TraceContext.aspectOf().around(AnswerBackKnownClickBodyCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickBody(click: KnownClick, v: View, joinPoint: JoinPoint) {
                // This button is visible only when p is 5, and only then is a code sent.
                if(click.dialog.dataBean.p==5){
                    click.dialog.callback("zdl")
                }
                click.dialog.dismiss()
            }
        }
    }

    /**
     * A single timer per dialog; it stays null until a p 5 title parses and is reset to null on
     * dismissal.
     */
    private var countDownTimer: CountDownTimer? = null
    private fun startCountDown(timeText: String, seconds: Int,titleMsg:String, view: TextView?) {
        // The null check keeps a repeated call from starting a second timer.
        if (countDownTimer == null&&!TextUtils.isEmpty(titleMsg)) {
            // Runs for seconds*1000 ms and ticks every second, so 330 seconds runs for 330000 ms.
            countDownTimer = object : CountDownTimer((seconds * 1000L), 1000L) {
                override fun onFinish() {
                    // On completion the time is shown as 00:00 rather than the last tick's value.
                    val text = titleMsg.replace(timeText, "00:00")
                    view?.text = Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Every occurrence of the original time text is replaced with the remaining
                    // whole seconds formatted by TimeFormatUtil, always starting from the
                    // unchanged title.
                    val text= titleMsg.replace(timeText, TimeFormatUtil.formatSeconds((millisUntilFinished / 1000).toInt()))
                    view?.text = Html.fromHtml(text,Html.FROM_HTML_MODE_COMPACT)
                }
            }
            countDownTimer?.start()
        }
    }

    override fun onDismiss() {
        // Cancelling before super stops ticks from updating the title after dismissal; nulling
        // lets a later countdown start.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDismiss()
    }
}
