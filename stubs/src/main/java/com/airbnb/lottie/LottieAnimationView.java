/*
 * Stand-in for Lottie's animation view (com.airbnb.lottie), which the app calls under obfuscated
 * member names that no published jar offers. Animation files are not rendered here: the view
 * shows its image like an ImageView, and ᄝ() has no animation to start.
 */
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LottieAnimationView extends AppCompatImageView {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void ᄝ() {
    }
}
