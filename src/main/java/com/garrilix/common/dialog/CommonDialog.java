/*
 * Builds a bare dialog whose whole look comes from the view passed to setView.
 */
package com.garrilix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/** A dialog around the view it is given; cancelable tells whether back closes it. */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, boolean cancelable) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor ahead of setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        if (getWindow() != null) {
            // A transparent window background lets the given view's own shape and corners show
            // instead of the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setView(View view) {
        setContentView(view);
    }
}
