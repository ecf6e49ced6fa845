/*
 * start makes the icon bob up and down forever with an ObjectAnimator. stop cancels that through
 * init and applies the stored default visibility, which is GONE unless setDefaultVisibility
 * changed it.
 */
package com.garrilix.walk.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An icon floating over the home: it bobs while started; stopped, it takes its default visibility. */
class FloatingWidget(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var bob: ObjectAnimator? = null
    private var activity: Activity? = null
    private var defaultVisibility = GONE

    /** Readies the icon for a new picture, still. */
    fun init() {
        bob?.cancel()
        bob = null
        translationY = 0f
    }

    /** The screen the icon floats on; nothing starts once it is finishing. */
    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun setDefaultVisibility(visibility: Int) {
        defaultVisibility = visibility
    }

    fun start() {
        // Skips when the attached activity is finishing or a bob is already running; if no
        // activity was ever attached, it still starts.
        if (activity?.isFinishing == true || bob != null) return
        visibility = VISIBLE
        // Moves between 0 and -6 dp, for example -18 px at density 3, taking 800 ms each way
        // because REVERSE plays the animation back.
        bob = ObjectAnimator.ofFloat(this, "translationY", 0f, -6 * resources.displayMetrics.density).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stop() {
        init()
        visibility = defaultVisibility
    }
}
