/*
 * Reads the platform status bar height in pixels, or 0 when the framework has no such dimen, and
 * turns the bar transparent with dark icons.
 */
package unnamed

import android.app.Activity

/** Status-bar measures for screens that draw under it. */
object ImmersionUtils {

    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Draws the screen under a see-through status bar with dark text. */
    @JvmStatic
    fun setup(activity: Activity?) {
        activity ?: return
        activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Assigns the flag rather than adding it, so system UI flags set earlier on the decor view
        // are cleared.
        activity.window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
