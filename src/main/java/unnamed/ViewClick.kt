/*
 * Two ways to throttle taps: one defers to ClickUtils.canClick, the other keeps its own last-tap
 * time for each view.
 */
package unnamed

import android.view.View
import com.garrilix.common.utils.ClickUtils

/** Click listener that drops taps coming too fast after the last one. */
fun View.click(action: (View) -> Unit) {
    setOnClickListener { if (ClickUtils.canClick()) action(it) }
}

/** Click listener that drops a tap on this view coming within 500 ms of its last one. */
fun View.setOnSafeClickListener(action: (View) -> Unit) {
    // Starting at -500 lets the first tap through, since elapsedRealtime is never negative.
    var last = -500L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        // Dropped taps don't move last, so taps at 1000, 1400 and 1500 ms run the first and the
        // third.
        if (now - last >= 500) {
            last = now
            action(it)
        }
    }
}
