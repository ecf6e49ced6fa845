/*
 * Adds nothing to LinearLayoutManager: a vertical list, under a type of its own.
 */
package com.garrilix.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The layout manager of the app's lists. */
public class XLinearLayoutManager extends LinearLayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }
}
