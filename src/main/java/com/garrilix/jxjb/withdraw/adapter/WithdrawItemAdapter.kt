/*
 * Binds each amount rule to one cell and marks the rule whose select flag is set. setList replaces
 * every rule and redraws the whole list. A click reports the adapter, the cell and its current
 * position, and the listener decides what to select.
 */
package com.garrilix.jxjb.withdraw.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.tx.WithdrawNoteRuleBean
import com.garrilix.walk.R
import java.util.Locale

/** The withdraw sheet's amounts, a cell each; the selected one is highlighted. */
class WithdrawItemAdapter : RecyclerView.Adapter<WithdrawItemAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Public and mutable; a change made here shows only after a notify call, such as the one
     * setList makes.
     */
    val data: MutableList<WithdrawNoteRuleBean> = ArrayList()
    private var onItemClick: ((WithdrawItemAdapter, View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (WithdrawItemAdapter, View, Int) -> Unit) {
        onItemClick = listener
    }

    /** Shows list (a new copy of it). */
    fun setList(list: List<WithdrawNoteRuleBean>?) {
        data.clear()
        // A null list leaves the adapter empty.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_rule, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val rule = data[position]
        // Selection comes only from the rule's select flag, so a listener must change the flags
        // and notify before the highlight moves.
        holder.itemView.isSelected = rule.select
        holder.itemView.findViewById<TextView>(R.id.rule_money).text =
            if (rule.type == "random" && rule.jhjiesuo == true) "?元" else String.format(Locale.US, "%.2f元", rule.money ?: 0.0)
        // Random rules win over the video count, so a random rule never shows a video requirement;
        // a null needVideo counts as 0 and shows as paid at once.
        holder.itemView.findViewById<TextView>(R.id.rule_tip).text = when {
            rule.type == "random" -> "随机金额"
            (rule.needVideo ?: 0) > 0 -> "看${rule.needVideo}个视频"
            else -> "立即到账"
        }
        // The position is read at click time, so a cell that has moved reports its current index.
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.bindingAdapterPosition) }
    }
}
