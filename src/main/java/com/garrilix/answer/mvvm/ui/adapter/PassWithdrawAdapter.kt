/*
 * Fills each 赢千元 withdraw row with its amount and the accounts it can be paid to.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.view.View
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.common.bean.xyjb.WithdrawInfoBean

/** The 赢千元 withdraw grid: each amount, the accounts it can go to, its withdraw button. */
class PassWithdrawAdapter : ChildClickAdapter<WithdrawInfoBean.WithdrawList>(R.layout.item_pass_withdraw) {
    override fun bind(view: View, item: WithdrawInfoBean.WithdrawList) {
        // A null amount shows an empty amount.
        view.findViewById<TextView>(R.id.tv_withdraw_money).text = view.context.getString(R.string.answer_money_yuan, item.money ?: "")
        // txfs 2 shows the Alipay-only text; any other value shows WeChat or Alipay.
        view.findViewById<TextView>(R.id.tv_withdraw_way).setText(if (item.txfs == 2) R.string.answer_alipay_only else R.string.answer_wechat_or_alipay)
    }
}
