package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

/**
 * Runs the click's advice with state entries 0–2 cast to target, View and JoinPoint. The variables
 * parameter is ignored.
 */
class AnswerTxLevelClick1AspectCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        AnswerTxLevelDialog.Click1.onClickAspect(state[0] as AnswerTxLevelDialog.Click1, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
