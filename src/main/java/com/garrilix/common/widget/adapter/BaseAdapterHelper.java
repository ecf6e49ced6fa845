/*
 * Serves as the view holder of both adapters here. Each lookup of a child view by id goes through
 * findViewById once and is then served from a cache, so repeated binds of a recycled row cost no
 * more searches.
 */
package com.garrilix.common.widget.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of CommonRecyclerAdapter; finds and keeps the row's views by id. */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; one map per row, because the views belong to this row's itemView.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // findViewById returns null for an id that is not in the row; that null is stored, so such
        // an id is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }
}
