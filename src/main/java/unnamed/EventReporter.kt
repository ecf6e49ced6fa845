/*
 * Writes to the Android log only: log writes at debug level with a null message as empty, and
 * report writes at info level under one tag.
 */
package unnamed

import android.util.Log

/** The app's log lines and reported user actions. */
object EventReporter {

    @JvmStatic
    fun log(tag: String, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    /** A user action, logged under the "report" tag. */
    @JvmStatic
    fun report(event: String, value: String?) {
        Log.i("report", "$event $value")
    }
}
