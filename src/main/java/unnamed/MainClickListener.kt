/*
 * Click handler used by the overlay's double-tap mode; it returns at once while AppState's
 * foregroundCount is above zero.
 */
package unnamed

import android.content.Context
import android.view.View
import com.garrilix.common.app.AppState

class MainClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppState.instance.foregroundCount > 0) {
            return
        }
        context
    }
}
