/*
 * Draws the text twice: first as a stroke in strokeColor, then filled in the normal text color
 * over it, so the outline shows only around the glyphs.
 */
package com.garrilix.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text drawn with an outline of strokeColor under it. */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var strokeColor = Color.TRANSPARENT

    fun setStrokeColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A transparent stroke color means no outline, and only the plain pass below runs.
        if (strokeColor != Color.TRANSPARENT) {
            // The fill color is saved because setTextColor is used to tint the stroke pass.
            val fill = currentTextColor
            paint.style = Paint.Style.STROKE
            // A 2 dp stroke centred on the glyph edges, so about 1 dp shows outside them once the
            // fill is drawn on top.
            paint.strokeWidth = 2 * resources.displayMetrics.density
            setTextColor(strokeColor)
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL
            // Paint style and color are restored before the final pass, which draws the fill over
            // the inner half of the stroke.
            setTextColor(fill)
        }
        super.onDraw(canvas)
    }
}
