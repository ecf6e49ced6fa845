package unnamed

import android.view.View
import com.garrilix.common.utils.ClickUtils

/** Click listener that drops taps coming too fast after the last one. */
fun View.click(action: (View) -> Unit) {
    setOnClickListener { if (ClickUtils.isFastClick()) action(it) }
}
