/*
 * Formats epoch millis by a pattern, and second counts as mm:ss.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtil {

    /** The day as the step service writes it. */
    const val DATE_PATTERN = "yyyy-MM-dd"

    /**
     * A new formatter per call, in Locale.CHINA and the default time zone.
     */
    @JvmStatic
    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /** Seconds as mm:ss, e.g. 90 as "01:30". */
    @JvmStatic
    fun formatSeconds(seconds: Int): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
