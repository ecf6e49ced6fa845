/*
 * Stand-in for the hjq ShapeView library (com.hjq.shape), not served: a TextView whose shape
 * attributes the layouts leave to their own backgrounds.
 */
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Only the XML constructor is here; the library's class can also be built from code with a context
 * alone.
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
