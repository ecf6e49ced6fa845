/*
 * Keeps at most one repeating Runnable on a main-thread Handler; scheduling again cancels the old
 * one first.
 */
package com.garrilix.walk.utils

import android.os.Handler
import android.os.Looper

/** A task run on the main thread after delay, then every period ms, until cancelled or scheduled anew. */
class VerifyInfo {

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun schedule(delay: Long, period: Long, task: () -> Unit) {
        cancel()
        val next = object : Runnable {
            override fun run() {
                task()
                // Reposts only while this runnable is still the current one, so a cancel or
                // schedule called from inside task ends this chain. With delay 1000 and period
                // 500, the task runs at 1 s, 1.5 s, 2 s and so on.
                if (tick === this) handler.postDelayed(this, period)
            }
        }
        tick = next
        handler.postDelayed(next, delay)
    }

    fun cancel() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
