/*
 * When AppState's foregroundCount is not above zero, a click resets the stored KEY_XFC_CLICKED
 * value to 0 and reports a count_click_xfq event. Any exception is only printed.
 */
package unnamed

import android.content.Context
import android.view.View
import com.garrilix.common.app.AppState

class CountClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppState.instance.foregroundCount > 0) {
            return
        }
        try {
            if (context != null) {
                SpUtils.putLong("KEY_XFC_CLICKED", 0L)
                EventTracker.getInstance().onEvent(context, "count_click_xfq")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
