/*
 * Inflates view_bar into itself and holds its four children. Callers can set the title, reach the
 * right-hand TextView directly, and show or hide the arrow and the divider.
 */
package com.garrilix.walk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.walk.R;

/** A settings row: a title on the left, a value and an arrow on the right, a line below. */
public class BarView extends FrameLayout {

    private final TextView leftText;
    private final TextView rightText;
    private final View rightImage;
    private final View line;

    /**
     * This is the only constructor, so the view is built in code, not from layout XML.
     */
    public BarView(Context context) {
        super(context);
        // With attachToRoot true, view_bar's views become children of this FrameLayout, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_bar, this, true);
        leftText = findViewById(R.id.barLeftTv);
        rightText = findViewById(R.id.barRightTv);
        rightImage = findViewById(R.id.barRightIv);
        line = findViewById(R.id.barLine);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setRightImageView(boolean visible) {
        rightImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLine(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }
}
