/*
 * Checks that an activity is neither finishing nor destroyed before anything is shown on it.
 */
package unnamed

import android.app.Activity

object ActivityUtils {

    /** True while the activity can still show things. */
    @JvmStatic
    fun isActivityValid(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
