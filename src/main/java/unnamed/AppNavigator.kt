/*
 * Keeps process-wide state for the app's ads and quiz: a pausable stopwatch of foreground time, a
 * weak reference to a fallback activity, and one looping music player. The stopwatch stores the
 * time banked before the last pause plus the start of the running stretch. onAppForeground starts
 * it, pauseAdTimers banks the time and stops it, and clearAdState zeroes it.
 */
package unnamed

import android.app.Activity
import android.media.MediaPlayer
import android.os.SystemClock
import com.garrilix.answer.R
import com.garrilix.common.app.ActivityTracker
import com.garrilix.common.app.AppState
import java.lang.ref.WeakReference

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

    private var attached: WeakReference<Activity>? = null

    /** The screen the app's popups and ads go on: the newest, else the attached one while it lives. */
    fun current(): Activity? = ActivityTracker.getInstance().activities.lastOrNull { !it.isFinishing }
        ?: attached?.get()?.takeIf { !it.isFinishing }

    fun attach(activity: Activity?) {
        // Held weakly, so an attached activity can still be garbage-collected.
        attached = activity?.let { WeakReference(it) }
    }

    @JvmStatic
    fun clearAdState() {
        elapsedBefore = 0
        // Restarts the running stretch from now. If the timer is paused, onAppForeground sets the
        // start again anyway when it resumes.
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

    private var bgm: MediaPlayer? = null

    /** The quiz's background music, looped until stopBgm, while the user has the music on. */
    @JvmStatic
    fun playBgm() {
        if (!SpUtils.getBoolean("KEY_OPEN_ANSWER_MUSIC", true)) return
        // Created once and then reused; if creation returns null, the call simply ends.
        val player = bgm ?: MediaPlayer.create(AppState.appContext, R.raw.answer_bgm)?.also {
            it.isLooping = true
            bgm = it
        } ?: return
        if (!player.isPlaying) player.start()
    }

    @JvmStatic
    fun stopBgm() {
        bgm?.takeIf { it.isPlaying }?.pause()
    }

    /** A tap on the quiz's next button. */
    @JvmStatic
    fun onNextClick() = EventTracker.getInstance().onEvent(null, "answer-next-click")
}
