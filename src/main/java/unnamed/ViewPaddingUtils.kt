/*
 * Changes one side of a view's padding, or its height, keeping the rest.
 */
package unnamed

import android.view.View

object ViewPaddingUtils {

    @JvmStatic
    fun setTopPadding(view: View, top: Int) {
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun setHeight(view: View, height: Int) {
        // Needs layout params already set; assigning them back makes the view lay out again.
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }
}
