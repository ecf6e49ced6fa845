/*
 * Stand-in for Lottie's animation view (com.airbnb.lottie), which the app calls under obfuscated
 * member names that no published jar offers. Animation files are not rendered here: the view
 * shows its image like an ImageView; ᄝ() plays the animation's time (1 s, repeated as set), so
 * its listeners hear it start and end, and ፌ() cancels it.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends AppCompatImageView {

    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private ValueAnimator animator;
    private int repeatCount;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Settings of the rendering that this stand-in takes and does not use.
    public void setRenderMode(RenderMode mode) {
    }

    public void setImageAssetsFolder(String folder) {
    }

    public void setAnimation(String assetName) {
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    /** Adds a listener of the animation's start and end. */
    public void ጝ(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    /** Plays the animation. */
    public void ᄝ() {
        ፌ();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.setRepeatCount(repeatCount);
        for (Animator.AnimatorListener listener : listeners) animator.addListener(listener);
        animator.start();
    }

    /** Cancels the animation. */
    public void ፌ() {
        if (animator != null) animator.cancel();
    }
}
