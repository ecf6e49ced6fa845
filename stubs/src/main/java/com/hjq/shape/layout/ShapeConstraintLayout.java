/*
 * Stand-in for the hjq ShapeView library (com.hjq.shape), not served: a ConstraintLayout whose
 * shape attributes the layouts leave to their own backgrounds.
 */
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Only the XML constructor is here; the library's class can also be built from code with a context
 * alone.
 */
public class ShapeConstraintLayout extends ConstraintLayout {

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
