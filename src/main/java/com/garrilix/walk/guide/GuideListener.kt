/*
 * All four callbacks of GuideBuilder.OnVisibilityChangedListener, ඎ and ໞ among them, have empty
 * bodies here, so a subclass may leave any of them alone.
 */
package com.garrilix.walk.guide

import android.graphics.RectF
import android.view.MotionEvent
import com.binioter.guideview.GuideBuilder

/** A guide listener that needs to override only what it uses. */
open class GuideListener : GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {}
    override fun onDismiss() {}
    override fun ඎ() {}
    override fun ໞ(targetRect: RectF?, event: MotionEvent?) {}
}
