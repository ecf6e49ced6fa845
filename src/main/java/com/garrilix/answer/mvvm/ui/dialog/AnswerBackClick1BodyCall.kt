package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

/**
 * Runs Click1's body with state entries 0–2 cast to target, View and JoinPoint, and returns null.
 */
class AnswerBackClick1BodyCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        val args = state
        AnswerBackDialog.Click1.onClickBody(args[0] as AnswerBackDialog.Click1, args[1] as View, args[2] as JoinPoint)
        return null
    }
}
