/*
 * Stand-in for the guideview library (com.binioter.guideview), which the app calls partly under
 * obfuscated member names that no published jar offers. Written from the app's calls.
 */
package com.binioter.guideview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    /** What happens to a guide: shown, dismissed, ඎ a tap on the target, ໞ any tap. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();

        void ඎ();

        void ໞ(RectF targetRect, MotionEvent event);
    }

    /** What happens to a guide: dismissed, shown, ඎ a tap on the target, ၓ any tap. */
    public interface OnGuideEventListener {
        void onDismiss();

        void onShown();

        void ඎ();

        void ၓ();
    }

    View target;
    OnVisibilityChangedListener listener;
    OnGuideEventListener visibility;
    boolean dismissOnTap;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public GuideBuilder ៛(OnGuideEventListener listener) {
        this.visibility = listener;
        return this;
    }

    /** True takes the guide away at the first tap. */
    public GuideBuilder ᔸ(boolean dismissOnTap) {
        this.dismissOnTap = dismissOnTap;
        return this;
    }

    // Settings of the library's own look that this stand-in takes and does not use.
    public GuideBuilder ጝ(int animation) { return this; }
    public GuideBuilder ၓ(int value) { return this; }
    public GuideBuilder ౠ(boolean value) { return this; }
    public GuideBuilder ᖐ(int value) { return this; }
    public GuideBuilder ᛜ(boolean value) { return this; }
    public GuideBuilder ᗲ(int value) { return this; }
    public GuideBuilder ᠫ(boolean value) { return this; }
}
