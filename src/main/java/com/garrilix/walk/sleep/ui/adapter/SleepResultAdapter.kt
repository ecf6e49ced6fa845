/*
 * Two RecyclerView adapters share one plain holder: one lists recordings by start time and reports
 * taps to a listener, the other shows cells with a coloured label and an HTML value. Both replace
 * their whole list in setList and redraw every row.
 */
package com.garrilix.walk.sleep.ui.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.walk.R
import unnamed.TimeFormatUtil

class SleepResultHolder(view: View) : RecyclerView.ViewHolder(view)

/** The night's recordings (start time, file), a row each with its playing progress. */
class SleepResultAdapter : RecyclerView.Adapter<SleepResultHolder>() {
    /**
     * Public, so a click listener can read the item at the position it is given; setList replaces
     * its contents in place.
     */
    val data: MutableList<Pair<Long, String>> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private var onItemClick: ((SleepResultAdapter, View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (SleepResultAdapter, View, Int) -> Unit) {
        onItemClick = listener
    }

    fun setList(list: List<Pair<Long, String>>) {
        data.clear()
        data.addAll(list)
        // The whole list changes at once, so every row is rebound.
        notifyDataSetChanged()
    }

    /** The view with viewId in the row shown at position, if that row is on screen. */
    fun getViewByPosition(position: Int, viewId: Int): View? =
        recyclerView?.findViewHolderForLayoutPosition(position)?.itemView?.findViewById(viewId)

    /**
     * Kept for getViewByPosition, which returns null before this runs or when the row at that
     * position is not currently laid out.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SleepResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sleep_result, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: SleepResultHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.itemTime).text = TimeFormatUtil.format(data[position].first, "HH:mm:ss")
        // The position is read when the row is tapped, not when it is bound, so it stays correct
        // after rows move; it is RecyclerView.NO_POSITION if the row has been removed in the
        // meantime.
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.bindingAdapterPosition) }
    }
}

/** The night's figures (colour, name, value in simple HTML), a cell each. */
class SleepResultTopAdapter : RecyclerView.Adapter<SleepResultHolder>() {
    private val data: MutableList<Triple<Int, String, String>> = ArrayList()

    fun setList(list: List<Triple<Int, String, String>>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SleepResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sleep_result_top, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: SleepResultHolder, position: Int) {
        // color is a colour value passed straight to setTextColor, not a resource id.
        val (color, label, value) = data[position]
        holder.itemView.findViewById<TextView>(R.id.item_top_label).apply {
            text = label
            setTextColor(color)
        }
        // value may carry simple HTML tags, which Html.fromHtml turns into styled text.
        holder.itemView.findViewById<TextView>(R.id.item_top_value).text = Html.fromHtml(value)
    }
}
