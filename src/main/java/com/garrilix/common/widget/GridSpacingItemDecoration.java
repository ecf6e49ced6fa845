/*
 * Sets the gaps around each cell of a vertical grid from its adapter position alone. Integer
 * arithmetic splits the horizontal gap so that every cell gets the same total side offset, which
 * keeps the columns the same width. includeEdge decides whether the outer sides and the top and
 * bottom rows get gaps too.
 */
package com.garrilix.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the cells of a grid of spanCount columns; includeEdge adds them at its sides too. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int horizontal, int vertical, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Cells fill the rows left to right, so the column is the position modulo spanCount.
        int column = position % spanCount;
        if (includeEdge) {
            // With 3 columns and a 30 px gap, the left/right offsets are 30/10, 20/20 and 10/30.
            // Each cell totals 40, and each inner gap is 10+20=30.
            outRect.left = horizontal - column * horizontal / spanCount;
            outRect.right = (column + 1) * horizontal / spanCount;
            // Only the first row gets a top gap; every row gets a bottom gap, so the rows sit
            // 'vertical' apart with edges of the same size.
            if (position < spanCount) outRect.top = vertical;
            outRect.bottom = vertical;
        } else {
            // With 3 columns and a 30 px gap, the left/right offsets are 0/20, 10/10 and 20/0.
            // Each cell totals 20, every inner gap is 30 and the outer sides get none.
            outRect.left = column * horizontal / spanCount;
            outRect.right = horizontal - (column + 1) * horizontal / spanCount;
            // Every row but the first gets a top gap, so vertical space appears only between rows.
            if (position >= spanCount) outRect.top = vertical;
        }
    }
}
