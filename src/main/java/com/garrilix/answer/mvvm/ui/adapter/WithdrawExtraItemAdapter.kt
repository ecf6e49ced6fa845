/*
 * Lists video-watch progress rows. Each row shows its text and a status label, and both the
 * label's text and its colour follow the status value. setList replaces the whole list and redraws
 * it.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.answer.R
import com.garrilix.common.bean.WithdrawExtraProgressBean

/** The videos to watch, a row each: done, the current one, or still to come. */
class WithdrawExtraItemAdapter : RecyclerView.Adapter<WithdrawExtraItemAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val data = ArrayList<WithdrawExtraProgressBean>()

    fun setList(list: MutableList<WithdrawExtraProgressBean>?) {
        data.clear()
        /**
         * A null list empties it.
         */
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_extra_progress, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<TextView>(R.id.progress_text).text = item.text
        holder.itemView.findViewById<TextView>(R.id.progress_status).apply {
            // Status 2 is done in green, 1 is current in red, and any other value, such as 0, is
            // still to do in grey. The text and the colour use the same three cases so they stay
            // in step.
            setText(when (item.status) {
                2 -> R.string.extra_done
                1 -> R.string.extra_now
                else -> R.string.extra_todo
            })
            setTextColor(when (item.status) {
                2 -> Color.parseColor("#2AAE57")
                1 -> Color.parseColor("#F22B2B")
                else -> Color.parseColor("#888888")
            })
        }
    }
}
