/*
 * Provides the single advice object that click and tracked methods route through. Each method
 * passes a JoinPointClosure holding its body and arguments, and the advice decides whether to call
 * proceed. Clicks are throttled by one timestamp shared across all handlers, while tracked methods
 * always run after a log line.
 */
package unnamed

import android.os.SystemClock

/**
 * The app's click advice, to which the click handlers hand their closures: a tap goes on to its
 * body once; one coming within 500 ms of the last tap that went on is dropped. The advice keeps
 * its own time, so a body's own ClickUtils check still sees the tap.
 */
class TraceContext private constructor() {

    /**
     * Starts one interval in the past, so the very first tap always passes.
     */
    private var lastClick = -CLICK_INTERVAL

    fun around(closure: JoinPointClosure?): Any? {
        closure ?: return null
        val now = SystemClock.elapsedRealtime()
        // Example: taps at 1000 and 1300 are 300 apart, which is under 500, so the second is
        // dropped and lastClick stays 1000; a tap at 1500 passes.
        if (now - lastClick < CLICK_INTERVAL) return null
        lastClick = now
        return closure.proceed(closure.state)
    }

    /** A tracked method: it is logged under its target's name, then it runs (no click policy). */
    fun trackAround(closure: JoinPointClosure?): Any? {
        closure ?: return null
        EventReporter.report("track", closure.state.firstOrNull()?.javaClass?.simpleName)
        return closure.proceed(closure.state)
    }

    companion object {
        private const val CLICK_INTERVAL = 500L
        private val INSTANCE = TraceContext()

        @JvmStatic
        fun aspectOf() = INSTANCE
    }
}

/**
 * An advised method's body with what it was called with (state: the target, the view, the join
 * point). The link calls hand the closure to the advice.
 */
abstract class JoinPointClosure(@JvmField val state: Array<Any?>) {

    abstract fun proceed(variables: Array<Any?>): Any?

    fun linkClosureAndJoinPoint(flags: Int) = this
}

/** Marks a click handler that goes through the click advice. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class ClickCheck

/** Marks what is tracked under key (name, desc) when it runs. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.EXPRESSION)
@Retention(AnnotationRetention.SOURCE)
annotation class TrackEvent(val key: String, val name: String, val desc: String)
