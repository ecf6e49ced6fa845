/*
 * Base adapter for lists that use one layout, where chosen child views report taps with their
 * row's position. Subclasses supply bind, and callers set the list, the child ids and the
 * listener. Click listeners are attached once per holder when it is created, so the child ids must
 * be added before the first rows are created.
 */
package com.garrilix.answer.mvvm.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of one row layout whose rows' child views (the ids given to addChildClickViewIds)
 * report taps with their row's position; subclasses fill each row in bind.
 */
abstract class ChildClickAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<ChildClickAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val data = ArrayList<T>()
    private val childIds = ArrayList<Int>()
    private var childClick: ((ChildClickAdapter<T>, View, Int) -> Unit)? = null

    fun setList(list: List<T>?) {
        data.clear()
        // A null list just empties the adapter.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun addChildClickViewIds(vararg ids: Int) {
        ids.forEach { childIds.add(it) }
    }

    fun setOnItemChildClickListener(listener: (ChildClickAdapter<T>, View, Int) -> Unit) {
        childClick = listener
    }

    fun getItem(position: Int): T = data[position]

    abstract fun bind(view: View, item: T)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
        childIds.forEach { id ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) childClick?.invoke(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, data[position])
}
