package unnamed

import android.os.SystemClock

/**
 * App-wide ad state: the ad timers count the foreground time since the last ad. They run while the
 * app is in front, stand still in the background and on ad videos, and start over from 0 whenever
 * an ad screen or the splash clears the ad state.
 */
object AppNavigator {

    private var timersRunning = false
    private var timerStartedAt = 0L
    private var elapsedBefore = 0L

    /** Foreground time since the last ad, in ms. */
    val adTimerElapsed: Long
        get() = elapsedBefore + if (timersRunning) SystemClock.elapsedRealtime() - timerStartedAt else 0

    @JvmStatic
    fun clearAdState() {
        elapsedBefore = 0
        timerStartedAt = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun onAppForeground() {
        if (!timersRunning) {
            timersRunning = true
            timerStartedAt = SystemClock.elapsedRealtime()
        }
    }

    fun pauseAdTimers() {
        if (timersRunning) {
            elapsedBefore += SystemClock.elapsedRealtime() - timerStartedAt
            timersRunning = false
        }
    }
}
