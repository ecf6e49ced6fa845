/*
 * Wraps one scrolling child and turns a downward drag into a refresh. onInterceptTouchEvent takes
 * over the gesture only once the child is at its top and the finger has moved past the touch slop.
 * onTouchEvent then fires the refresh on release, if the pull reached 64 dp. The layout sets
 * isRefreshing to true itself, but only the caller clears it, and until then new pulls are
 * ignored.
 */
package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Holds scrolling content; pulled down while the content is at its top, it shows a spinner and
 * asks its listener to refresh. The spinner stays until isRefreshing is set back to false.
 */
class PullRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private var listener: OnRefreshListener? = null
    /**
     * Created in code and added in onFinishInflate, so it is not part of the inflated layout.
     */
    private val spinner = ProgressBar(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * 64 dp in pixels; a release shorter than this after a pull does nothing.
     */
    private val pullDistance = 64 * resources.displayMetrics.density
    private var downY = 0f

    /**
     * Setting it also shows or hides the spinner, so callers end a refresh just by assigning
     * false.
     */
    var isRefreshing = false
        set(value) {
            field = value
            spinner.visibility = if (value) VISIBLE else GONE
        }

    private var refreshEnabled = true

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    /** False stops pulls from refreshing. */
    fun setEnabledRefresh(enabled: Boolean) {
        refreshEnabled = enabled
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added after the inflated children, so the spinner is drawn on top and getChildAt(0)
        // stays the scrolling content.
        spinner.visibility = GONE
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            // The move is taken only while pulls are enabled, no refresh is running, the drag goes
            // down past the slop, and the child cannot scroll up. A missing child counts as being
            // at the top.
            MotionEvent.ACTION_MOVE -> return refreshEnabled && !isRefreshing && event.y - downY > touchSlop && getChildAt(0)?.canScrollVertically(-1) != true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // downY comes from the ACTION_DOWN seen in onInterceptTouchEvent; for example, with a
        // density of 3, a release 200 px below it passes the 192 px threshold.
        if (event.actionMasked == MotionEvent.ACTION_UP && !isRefreshing && event.y - downY > pullDistance) {
            isRefreshing = true
            listener?.onRefresh()
        }
        // Returning true keeps the rest of the gesture coming here, up to the ACTION_UP that may
        // start the refresh.
        return true
    }
}
