/*
 * Stand-in for the guideview library (com.binioter.guideview), which the app calls partly under
 * obfuscated member names that no published jar offers. A guide is a dimmed layer over the screen
 * holding the components; a tap reports to the listener, inside the target also as ඎ.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {

    private final GuideBuilder builder;
    private FrameLayout layer;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        show(activity, activity.findViewById(android.R.id.content));
    }

    /** Shows the guide over content. */
    public void show(Activity activity, ViewGroup content) {
        layer = new FrameLayout(activity);
        // The layer is dimmed evenly, with no clear window around the target, unlike the library's
        // mask, which leaves the target showing through.
        layer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            // Each view is added at the layer's top-left corner, not placed beside the target by
            // its anchor and offsets as the library does.
            if (view != null) layer.addView(view);
        }
        layer.setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            RectF target = targetRect();
            boolean onTarget = target != null && target.contains(event.getRawX(), event.getRawY());
            if (builder.listener != null) {
                builder.listener.ໞ(onTarget ? target : null, event);
                if (onTarget) builder.listener.ඎ();
            }
            if (builder.visibility != null) {
                builder.visibility.ၓ();
                if (onTarget) builder.visibility.ඎ();
            }
            if (builder.dismissOnTap) dismiss(false);
            return true;
        });
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShown();
        if (builder.visibility != null) builder.visibility.onShown();
    }

    private RectF targetRect() {
        if (builder.target == null) return null;
        int[] at = new int[2];
        builder.target.getLocationOnScreen(at);
        return new RectF(at[0], at[1], at[0] + builder.target.getWidth(), at[1] + builder.target.getHeight());
    }

    /** Takes the guide off the screen. */
    public void dismiss(boolean animate) {
        if (layer == null) return;
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) parent.removeView(layer);
        layer = null;
        if (builder.listener != null) builder.listener.onDismiss();
        if (builder.visibility != null) builder.visibility.onDismiss();
    }
}
