package unnamed

import com.garrilix.common.utils.ClickUtils

/**
 * The app's click advice, to which the click handlers hand their closures: a tap goes on to its
 * body once; one coming too soon after the last tap that went on is dropped (ClickUtils).
 */
class TraceContext private constructor() {

    fun around(closure: JoinPointClosure?): Any? = if (closure != null && ClickUtils.isFastClick()) closure.proceed(closure.state) else null

    fun aroundClick(closure: JoinPointClosure?) = around(closure)

    /** A tracked method: it is logged under its target's name, then it runs (no click policy). */
    fun trackAround(closure: JoinPointClosure?): Any? {
        closure ?: return null
        EventReporter.report("track", closure.state.firstOrNull()?.javaClass?.simpleName)
        return closure.proceed(closure.state)
    }

    fun aroundOnClick(closure: JoinPointClosure?) = around(closure)

    companion object {
        private val INSTANCE = TraceContext()

        @JvmStatic
        fun aspectOf() = INSTANCE

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/**
 * An advised method's body with what it was called with (state: the target, the view, the join
 * point). The link calls hand the closure to the advice.
 */
abstract class JoinPointClosure(@JvmField val state: Array<Any?>) {

    abstract fun proceed(variables: Array<Any?>): Any?

    fun linkClosureAndJoinPoint(flags: Int) = this

    fun linkJoinPoint(flags: Int) = this

    fun proceed(flags: Int) = this
}

/** Marks a click handler that goes through the click advice. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class ClickCheck

/** Marks what is tracked under key (name, desc) when it runs. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.EXPRESSION)
@Retention(AnnotationRetention.SOURCE)
annotation class TrackEvent(val key: String, val name: String, val desc: String)
