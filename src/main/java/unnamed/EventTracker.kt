/*
 * Tracks usage by writing each event name to the Android log under one tag. Page starts, page ends
 * and keyed events are folded into the name string, and the context argument is ignored.
 */
package unnamed

import android.app.Activity
import android.util.Log

/** The app's usage statistics: each event and page view is logged. */
class EventTracker private constructor() {

    fun onEvent(context: Any?, event: String) {
        Log.i(TAG, event)
    }

    /**
     * Example: page "_a" on MainActivity logs page_start:MainActivity_a, since no separator is put
     * before the page.
     */
    fun onPageStart(activity: Activity, page: String) = onEvent(activity, "page_start:" + activity.javaClass.simpleName + page)

    fun onPageEnd(activity: Activity, page: String) = onEvent(activity, "page_end:" + activity.javaClass.simpleName + page)

    companion object {
        private const val TAG = "EventTracker"
        private val INSTANCE = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = INSTANCE

        /** An event with a value under key. */
        @JvmStatic
        fun onEventWithKey(context: Any?, event: String, key: String, value: String) = INSTANCE.onEvent(context, "$event $key=$value")
    }
}
