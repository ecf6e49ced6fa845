/*
 * Inflates the big floating-ball layout into the shared WindowView frame; all its content comes
 * from that layout.
 */
package com.garrilix.common.manager.view;

import android.content.Context;

import com.garrilix.common.R;

/** The floating ball opened up: mobile and Wi-Fi traffic received and sent. */
public class BigWindowView extends WindowView {

    public BigWindowView(Context context) {
        super(context, R.layout.float_window_big);
    }
}
