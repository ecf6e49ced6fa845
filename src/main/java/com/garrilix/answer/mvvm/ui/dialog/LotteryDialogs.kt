/*
 * Three dialogs whose clicks only dismiss them, each sent through TraceContext's around advice.
 * onClick builds a join point with the joinPoint helper and a closure holding (listener, view,
 * join point). The static onClickAspect takes the same three values and dismisses. The click
 * classes hold their dialog so the static method can reach it.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.TraceContext

/** The lottery's retain dialog: only its click, which closes it, is known. */
class AnswerLotteryPdRetainDialog(context: Context) : Dialog(context), View.OnClickListener {

    /**
     * The dialog is its own click listener, so the target passed on is the dialog itself.
     */
    override fun onClick(v: View) {
        TraceContext.aspectOf().around(AnswerLotteryPdRetainAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
    }

    companion object {
        @JvmStatic
        fun onClickAspect(dialog: AnswerLotteryPdRetainDialog, v: View, joinPoint: JoinPoint) {
            // The view and the join point are not needed to close.
            dialog.dismiss()
        }
    }
}

/** The withdraw level dialog: only its two clicks, which close it, are known. */
class AnswerTxLevelDialog(context: Context) : Dialog(context) {

    /**
     * Click1 and Click2 behave the same; each has its own closure class for the advice.
     */
    class Click1(val dialog: AnswerTxLevelDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            TraceContext.aspectOf().around(AnswerTxLevelClick1AspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: Click1, v: View, joinPoint: JoinPoint) {
                click.dialog.dismiss()
            }
        }
    }

    class Click2(val dialog: AnswerTxLevelDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            TraceContext.aspectOf().around(AnswerTxLevelClick2AspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: Click2, v: View, joinPoint: JoinPoint) {
                click.dialog.dismiss()
            }
        }
    }
}

/** The nine-grid lottery's result dialog: only its click, which closes it, is known. */
class NineLotteryResultDialog(context: Context) : Dialog(context) {

    class CloseClick(val dialog: NineLotteryResultDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            TraceContext.aspectOf().around(NineLotteryResultCloseClickAspectCall(arrayOf(this, v, joinPoint(this, "onClick", v))).linkClosureAndJoinPoint(69648))
        }

        companion object {
            @JvmStatic
            fun onClickAspect(click: CloseClick, v: View, joinPoint: JoinPoint) {
                click.dialog.dismiss()
            }
        }
    }
}
