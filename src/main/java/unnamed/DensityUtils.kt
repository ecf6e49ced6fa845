/*
 * Converts dp to whole pixels, rounding to the nearest one: 10 dp at density 2.75 gives 27.5 + 0.5
 * = 28.
 */
package unnamed

import android.content.Context
import android.content.res.Resources

object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    /** dp in pixels of the device's screen. */
    @JvmStatic
    fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
