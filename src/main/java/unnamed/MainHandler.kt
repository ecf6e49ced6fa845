/*
 * Posts work to one Handler bound to the main looper, either after a delay or as soon as possible.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/** Runs tasks on the main thread. */
object MainHandler {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(task: Task, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    /** Runs task now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUi(task: Task) {
        // On the main thread the task runs before runOnUi returns; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else handler.post(task)
    }
}
