/*
 * Gives each row of a RecyclerView list the same side insets and a vertical gap below it, plus
 * gaps at the list's ends when includeEdge is set.
 */
package com.garrilix.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space between a vertical list's rows (spacing px), at its sides (edge px), and around it when includeEdge. */
class LinearSpacingItemDecoration(private val spacing: Int, private val edge: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = edge
        outRect.right = edge
        // Only the first row can get a top gap, and only with includeEdge; the other rows rely on
        // the bottom gap of the row above.
        outRect.top = if (position == 0 && includeEdge) spacing else 0
        // Every row except the last gets spacing below, and with includeEdge the last does too.
        // Example: 3 rows, spacing 8, includeEdge false gives bottoms 8, 8, 0 and tops all 0.
        outRect.bottom = if (position < (parent.adapter?.itemCount ?: 0) - 1 || includeEdge) spacing else 0
    }
}
