/*
 * A base frame that inflates a given layout into itself, so each subclass only chooses the layout.
 */
package com.garrilix.common.manager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A window of the floating ball, showing its layout. */
public abstract class WindowView extends FrameLayout {

    protected WindowView(Context context, int layout) {
        super(context);
        // Passing this as root attaches the layout's views directly as children of the frame.
        LayoutInflater.from(context).inflate(layout, this);
    }
}
