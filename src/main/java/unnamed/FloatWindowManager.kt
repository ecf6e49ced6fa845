/*
 * Keeps one overlay window, small or big, on screen and shows upload and download speed text in
 * the small one. createWindow and double taps go through switchWindow. It builds one shared set of
 * layout params on first use, removes the other view, adds the requested one, and wires either
 * double-tap switching or dragging depending on the stored SP_LOC flag. Dragging moves the shared
 * params and saves the last position as SP_X and SP_Y, which createLayoutParams reads back.
 * updateSpeed writes text only after switchWindow has found the small view's text views, and the
 * static visible flag decides whether that view shows.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.TrafficStats
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.garrilix.common.R
import com.garrilix.common.manager.view.BigWindowView
import com.garrilix.common.manager.view.SmallWindowView
import com.garrilix.common.manager.view.WindowView
import java.text.DecimalFormat

class FloatWindowManager {

    /**
     * pattern "0" prints no decimals, so formatSpeed rounds to whole units
     */
    private val formatter = DecimalFormat("0")
    /**
     * fetched once from the first context passed in, then reused
     */
    private var windowManager: WindowManager? = null
    private var smallWindow: WindowView? = null
    private var bigWindow: WindowView? = null
    /**
     * built on the first switchWindow and shared by both views, so a dragged position carries over
     * when switching between small and big
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    private var upSpeedView: TextView? = null
    private var downSpeedView: TextView? = null
    /**
     * time of the last release seen by the double-tap listener; one value shared by both views
     */
    private var lastTouchTime: Long = 0;
    /**
     * written only by updateTrafficStats
     */
    private var mobileRxBytes:Long  = 0;
    private var mobileTxBytes:Long = 0;
    private fun getWindowManager(context: Context): WindowManager? {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        }
        return windowManager
    }

    /**
     * true while either view reference is set; removeWindows clears both
     */
    fun isShowing(): Boolean {
        if (bigWindow == null && smallWindow == null) {
            return false
        }
        return true
    }

    /**
     * does nothing until switchWindow has shown the small view and looked up its text views
     */
    fun updateSpeed(upSpeed: Long, downSpeed: Long) {
        if (upSpeedView == null || downSpeedView == null) {
            return
        }
        // each update re-applies the static visible flag, so startFloatWindow takes effect on the
        // next call
        updateVisibility()
        refreshDisplay()

        // raw values go to formatSpeed, which does the unit scaling
        val upSpeedKb = upSpeed.toDouble()
        val downSpeedKb = downSpeed.toDouble()
        upSpeedView?.setText(formatSpeed(upSpeedKb))
        downSpeedView?.setText(formatSpeed(downSpeedKb))

    }
    private fun refreshDisplay() {
    }

    /**
     * below 1048576 the value is shown in K/s, from there up in M/s; e.g. 3000 gives 3000/1024 ≈
     * 2.93, printed "3K/s", and 2097152 gives "2M/s"
     */
    private fun formatSpeed(byteSpeed: Double): String? {
        if (formatter == null) {
            return ""
        }
        if (byteSpeed >= 1048576.0) {
            return (formatter.format(byteSpeed / 1048576.0)) + "M/s"
        } else {
            return (formatter.format(byteSpeed / 1024.0)) + "K/s"
        }
    }


    /**
     * only the small view is shown or hidden here
     */
    private fun updateVisibility() {
        if (smallWindow == null) {
            return
        }
        if (visible) {
            smallWindow?.setVisibility(View.VISIBLE)
        } else {
            smallWindow?.setVisibility(View.GONE)
        }
    }

    /**
     * the stored SP_BG flag picks the transparent background over the default one
     */
    private fun loadBackground(context: Context): Drawable? {
        val d: Drawable?
        val isTrans = SpUtils.getBoolean("SP_BG", false)
        val id: Int
        if (isTrans) {
            id = R.drawable.trans_bg
        } else {
            id = R.drawable.float_bg
        }
        // the Context overload exists from API 21; older releases go through Resources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d = context.getDrawable(id)
        } else {
            d = context.getResources().getDrawable(id)
        }
        return d
    }

    /** Lets the small window show (it stays hidden while visible is false). */
    fun startFloatWindow() {
        visible = true
    }

    /** Takes the windows off the screen; the next createWindow adds the small one again. */
    fun removeWindows(context: Context) {
        removeWindow(context, smallWindow)
        removeWindow(context, bigWindow)
        smallWindow = null
        bigWindow = null
    }

    /**
     * always opens the small view (id 0); the big one is reached only through a double tap
     */
    fun createWindow(context: Context) {
        EventReporter.log("FloatWindowService", "--createWindow--")
        switchWindow(context, 0)
    }

    /**
     * windowId 0 means the small view and 1 the big one; any other value only sets up the layout
     * params
     */
    private fun switchWindow(context: Context, windowId: Int) {
        val windowManager = getWindowManager(context)
        if (layoutParams == null) {
            layoutParams = createLayoutParams(context)
            // replaces the type set in createLayoutParams; e.g. on API 26 and above the window
            // becomes TYPE_APPLICATION_OVERLAY
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams!!.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            } else {
                layoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
            }
        }
        when (windowId) {
            0 -> {
                // the other view is taken off first, so only one overlay is attached at a time
                removeWindow(context, bigWindow)
                bigWindow = null
                // an existing small view is kept as is, so repeated createWindow calls do not add
                // it twice
                if (smallWindow == null) {
                    smallWindow = SmallWindowView(context)
                    // only the new view gets this background, since the other reference was set to
                    // null just above
                    setBackground(loadBackground(context))
                    // with SP_LOC set the view stays fixed and answers double taps; otherwise it
                    // can be dragged
                    val isBgLoc = SpUtils.getBoolean("SP_LOC", false)
                    if (isBgLoc) {
                        bindListeners(context, smallWindow!!, 1)
                    } else {
                        bindDragListener(windowManager, context, smallWindow!!, 1)
                    }
                    windowManager?.addView(smallWindow, layoutParams)
                }

                // looked up on every switch, so updateSpeed writes into the small view that is
                // attached now
                upSpeedView = smallWindow!!.findViewById(R.id.tv_net_up)
                downSpeedView = smallWindow!!.findViewById(R.id.tv_net_down)
                var flow_Lay: RelativeLayout = smallWindow!!.findViewById(R.id.flow_Lay)

                updateVisibility()
                refreshDisplay()
            }
            1 -> {
                removeWindow(context, smallWindow)
                smallWindow = null
                // same steps as the small case, with the roles swapped
                if (bigWindow == null) {
                    bigWindow = BigWindowView(context)
                    setBackground(loadBackground(context))
                    val isBgLoc = SpUtils.getBoolean("SP_LOC", false)
                    if (isBgLoc) {
                        bindListeners(context, bigWindow!!, 0)
                    } else {
                        bindDragListener(windowManager, context, bigWindow!!, 0)
                    }
                    windowManager!!.addView(bigWindow, layoutParams)
                }
                val tvMobileRxBytes: TextView = bigWindow!!.findViewById(R.id.tvMobileRx)
                val tvMobileTxBytes: TextView = bigWindow!!.findViewById(R.id.tvMobileTx)
                val tvWlanRxBytes: TextView = bigWindow!!.findViewById(R.id.tvWlanRx)
                val tvWlanTxBytes: TextView = bigWindow!!.findViewById(R.id.tvWlanTx)

            }
        }
    }

    /**
     * a null view means nothing is attached, so nothing is removed
     */
    private fun removeWindow(context: Context, windows: WindowView?) {
        if (windows == null) {
            return
        }
        val windowManager = getWindowManager(context)
        windowManager!!.removeView(windows)
    }

    /**
     * windowId is the view a double tap switches to: the small view passes 1 and the big view 0
     */
    private fun bindListeners(context: Context, windows: WindowView, windowId: Int) {
        windows.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // two releases less than 300 ms apart count as a double tap; e.g. releases
                        // at 1000 and 1250 ms switch the view, and returning true keeps that
                        // release from also becoming a click
                        if (System.currentTimeMillis() - lastTouchTime < 300L) {
                            switchWindow(context, windowId)
                            return true
                        }
                        //记录一次弹起的时间
                        lastTouchTime = System.currentTimeMillis();

                    }
                }
                return false;
            }
        });
        // single clicks still reach MainClickListener
        windows.setOnClickListener(MainClickListener(context))
    }


    private fun bindDragListener(windowManager: WindowManager?, context: Context, windows: WindowView, windowId: Int) {
        windows.setOnTouchListener(object : View.OnTouchListener {
            // the drag state lives in this listener object, so each view keeps its own start point
            var downRawX = 0
            var downRawY = 0
            var startX = 0
            var startY = 0
            var lastX = 0f
            var lastY = 0f
            var moveX = 0f
            var moveY = 0f
            var downTime:Long = 0L;
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // returning false leaves the press to the view's own handling, so a release
                    // that is not consumed can still become a click
                    MotionEvent.ACTION_DOWN -> {
                        // raw screen coordinates are used for the offset because the window itself
                        // moves under the finger
                        downRawX = event.getRawX().toInt()
                        downRawY = event.getRawY().toInt()
                        startX = layoutParams!!.x
                        startY = layoutParams!!.y
                        lastX = event.x
                        lastY = event.y
                        moveX = 0f
                        moveY = 0f
                        downTime = System.currentTimeMillis()

                    }
                    MotionEvent.ACTION_MOVE -> {
                        // e.g. a press at raw x 500 on a window at x 100, moved to raw x 540, puts
                        // the window at 140
                        val disX = event.getRawX().toInt() - downRawX
                        val disY = event.getRawY().toInt() - downRawY
                        layoutParams!!.x = startX + disX
                        layoutParams!!.y = startY + disY
                        windowManager?.updateViewLayout(windows, layoutParams)
                        // total finger path relative to the view, used at release to tell a drag
                        // from a tap
                        moveX += Math.abs(event.x - lastX)
                        moveY += Math.abs(event.y - lastY)
                        lastX = event.x
                        lastY = event.y
                        return true
                    }

                    // both limits must be passed, so a 150 ms flick of 40 px still returns false
                    MotionEvent.ACTION_UP ->{
                        // saved on every release, drag or tap, and read back by createLayoutParams
                        // the next time params are built
                        SpUtils.putInt("SP_X", layoutParams!!.x)
                        SpUtils.putInt("SP_Y", layoutParams!!.y)
                        val moveTime = System.currentTimeMillis() - downTime
                        EventReporter.log("FloatWindowManager", "moveX = " + moveX + " moveY = " + moveY + " moveTime = " + moveTime)
                        // a long, far drag is consumed so it does not count as a click
                        if (moveTime > 200 && (moveX > 20 || moveY > 20)) {
                            return true
                        }
                    }
                }
                return false
            }
        })

        // in drag mode single clicks go to CountClickListener
        windows.setOnClickListener(CountClickListener(context))
    }

    /**
     * applies to whichever views exist; before API 16 the older setBackgroundDrawable is used
     */
    fun setBackground(background: Drawable?) {
        bigWindow?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                it.setBackground(background)
            } else {
                it.setBackgroundDrawable(background)
            }
        }

        smallWindow?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                it.setBackground(background)
            } else {
                it.setBackgroundDrawable(background)
            }
        }
    }

    //更新流量统计
    fun updateTrafficStats() {
         mobileRxBytes =  TrafficStats.getMobileRxBytes();
         mobileTxBytes =  TrafficStats.getMobileTxBytes();
        TrafficStats.getTotalRxBytes();
        TrafficStats.getTotalTxBytes();
        TrafficStats.getTotalRxBytes();
        TrafficStats.getTotalTxBytes();
    }
    companion object {
        private var instance: FloatWindowManager? = null
        @JvmField
        var visible = false
        @JvmStatic
        fun getInstance(): FloatWindowManager {
            if (instance == null) {
                synchronized(FloatWindowManager::class.java) {
                    if (instance == null) {
                        instance = FloatWindowManager()
                    }
                }
            }
            return instance!!
        }
    }

    private fun createLayoutParams(context: Context): WindowManager.LayoutParams {
        val windowManager = getWindowManager(context)
        val size = Point()
        windowManager!!.defaultDisplay.getSize(size)
        val screenWidth = size.x
        val screenHeight = size.y
        val params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        params.format = PixelFormat.RGBA_8888
        // touches outside the window pass on to what lies behind it, and the window never takes
        // focus
        params.flags =
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // x and y are offsets from the top-left corner, which the drag code adds to directly
        params.gravity = Gravity.START or Gravity.TOP
        val w = WindowManager.LayoutParams.WRAP_CONTENT
        val h = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = w
        params.height = h
        // saved position, or a default one when none was stored
        val x = SpUtils.getInt("SP_X", -1)
        val y = SpUtils.getInt("SP_Y", -1)
        val mx: Int
        val my: Int
        // -1 on either axis counts as no saved position, so the default is used for both; e.g. on
        // a 1080x2340 screen the window starts at x 1080, y 1560
        if (x == -1 || y == -1) {
            mx = screenWidth
            my = screenHeight * 2 / 3
        } else {
            mx = x
            my = y
        }
        params.x = mx
        params.y = my
        return params
    }
}
