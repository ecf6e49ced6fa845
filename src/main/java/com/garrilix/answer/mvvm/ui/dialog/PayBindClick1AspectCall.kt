package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

/**
 * Runs Click1's advice with state entries 0–2 cast to target, View and JoinPoint, and returns
 * null.
 */
class PayBindClick1AspectCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        val args = state
        PayBindDialog.Click1.onClickAspect(args[0] as PayBindDialog.Click1, args[1] as View, args[2] as JoinPoint)
        return null
    }
}
