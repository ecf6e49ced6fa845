/*
 * Adapts a list for a RecyclerView with one row layout. onCreateViewHolder inflates a row, wraps
 * it in a BaseAdapterHelper and wires a click listener. onBindViewHolder hands the item at each
 * position to onUpdate. The item list is the one the caller passed, so the adapter and the caller
 * share it.
 */
package com.garrilix.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of one row layout; subclasses fill each row in onUpdate. */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }

    protected final Context context;
    private final int layoutId;
    private final List<T> data;
    private OnItemClickListener onItemClickListener;

    public CommonRecyclerAdapter(Context context, int layoutId) {
        // Starts with an empty list of its own, which replaceAll then fills.
        this(context, layoutId, new ArrayList<>());
    }

    public CommonRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        // Keeps the caller's list itself, not a copy: replaceAll clears and refills that same
        // list, so a list that cannot be changed makes replaceAll throw.
        this.data = data;
    }

    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    public void replaceAll(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseAdapterHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseAdapterHelper helper = new BaseAdapterHelper(view);
        // The listener field is read at click time, so a listener set after the rows exist still
        // hears their clicks.
        view.setOnClickListener(v -> {
            // The position is looked up at click time, not at creation time, so clicks follow rows
            // that have moved.
            int position = helper.getAdapterPosition();
            // NO_POSITION means the row is being removed or not yet laid out; such clicks are
            // dropped.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(helper, v, position);
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapterHelper holder, int position) {
        onUpdate(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
