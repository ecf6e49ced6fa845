/*
 * Sets up a list's layout manager, adapter and nested scrolling in one call.
 */
package com.garrilix.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

/** Gives the list its layout manager and adapter; nested scrolling as asked. */
fun RecyclerView.setupRecycler(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, nestedScrolling: Boolean) {
    this.layoutManager = layoutManager
    this.adapter = adapter
    // Set from the caller's flag every time, so the list's earlier setting is replaced.
    isNestedScrollingEnabled = nestedScrolling
}
