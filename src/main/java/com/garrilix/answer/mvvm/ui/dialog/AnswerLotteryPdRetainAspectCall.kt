package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

/**
 * Runs the dialog's click advice with state entries 0–2 cast to target, View and JoinPoint. Always
 * returns null.
 */
class AnswerLotteryPdRetainAspectCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        val args = state
        AnswerLotteryPdRetainDialog.onClickAspect(args[0] as AnswerLotteryPdRetainDialog, args[1] as View, args[2] as JoinPoint)
        return null
    }
}
