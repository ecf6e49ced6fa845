/*
 * Replays a stored dialog click through its advice; the variables argument goes unused.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

class AnswerLotteryPdRetainAspectCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        // Casts throw unless state holds dialog, View and JoinPoint at 0–2.
        AnswerLotteryPdRetainDialog.onClickAspect(state[0] as AnswerLotteryPdRetainDialog, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
