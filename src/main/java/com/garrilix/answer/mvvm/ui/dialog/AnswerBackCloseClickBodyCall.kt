/*
 * Runs AnswerBackDialog's close-click body when the around advice proceeds. The state must hold
 * target, View and JoinPoint in that order, or the casts fail.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

/**
 * Runs the click's body with state entries 0–2 cast to target, View and JoinPoint, and returns null.
 */
class AnswerBackCloseClickBodyCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        AnswerBackDialog.CloseClick.onClickBody(state[0] as AnswerBackDialog.CloseClick, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
