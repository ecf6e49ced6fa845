/*
 * Replays the withdraw-success call from stored state, ignoring variables and returning null.
 */
package com.garrilix.answer.mvvm.ui.dialog

import com.common.withdraw.tixian.WithdrawRequestBean
import org.aspectj.lang.JoinPoint
import unnamed.JoinPointClosure

class WithdrawExtraDialogFragmentAspectCall(parameters: Array<Any?>) : JoinPointClosure(parameters) {
    override fun proceed(variables: Array<Any?>): Any? {
        // Casts throw unless state holds fragment, WithdrawRequestBean and JoinPoint at 0–2.
        WithdrawExtraDialogFragment.showWithdrawSuccessDialog(state[0] as WithdrawExtraDialogFragment, state[1] as WithdrawRequestBean, state[2] as JoinPoint)
        return null
    }
}
