/*
 * Adds nothing to GridLayoutManager: a vertical grid of spanCount columns, under a type of its
 * own.
 */
package com.garrilix.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The layout manager of the app's grids. */
public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
