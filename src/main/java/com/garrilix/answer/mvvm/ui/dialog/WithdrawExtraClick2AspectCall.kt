package com.garrilix.answer.mvvm.ui.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

/**
 * Runs Click2's advice with state entries 0–2 cast to target, View and JoinPoint. The variables
 * parameter is ignored.
 */
class WithdrawExtraClick2AspectCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        val args = state
        WithdrawExtraDialog.Click2.onClickAspect(args[0] as WithdrawExtraDialog.Click2, args[1] as View, args[2] as JoinPoint)
        return null
    }
}
