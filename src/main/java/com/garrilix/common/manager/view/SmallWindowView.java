/*
 * Inflates the small floating-ball layout into the shared WindowView frame; all its content comes
 * from that layout.
 */
package com.garrilix.common.manager.view;

import android.content.Context;

import com.garrilix.common.R;

/** The floating ball: the upload and download speeds. */
public class SmallWindowView extends WindowView {

    public SmallWindowView(Context context) {
        super(context, R.layout.float_window_small);
    }
}
