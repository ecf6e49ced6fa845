/*
 * Fills each level-withdrawal row with its amount, its title, a progress bar of the user's level
 * against the level needed, and a status button.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.view.View
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.AnswerWithdrawBean
import com.garrilix.common.widget.TextProgressBar

/** The level wallet's withdrawals: the amount, the level reached of the level needed, the button by status. */
class WithdrawTaskAdapter : ChildClickAdapter<AnswerWithdrawBean.Result.Rule_list>(R.layout.item_withdraw_task) {
    override fun bind(view: View, item: AnswerWithdrawBean.Result.Rule_list) {
        view.findViewById<TextView>(R.id.tv_task_money).text = view.context.getString(R.string.answer_money_yuan, item.money?.toString() ?: "")
        view.findViewById<TextView>(R.id.tv_task_title).text = item.title
        view.findViewById<TextProgressBar>(R.id.pb_task).apply {
            max = item.level
            // Progress is capped at the level needed, so a user at level 12 of 10 shows a full
            // bar.
            progress = minOf(item.user_level, item.level)
        }
        view.findViewById<TextView>(R.id.stv_status_btn).apply {
            setText(when (item.withdraw_status) {
                1 -> R.string.answer_task_go
                2 -> R.string.answer_task_exchange
                else -> R.string.answer_task_done
            })
            // Only status 1 (go) and status 2 (exchange) leave the button enabled; any other
            // status shows done and disables it.
            isEnabled = item.withdraw_status == 1 || item.withdraw_status == 2
        }
    }
}
