/*
 * A single-method interface, so Kotlin callers can pass a lambda to run when a dialog goes away.
 */
package unnamed

/** Told when a dialog has been dismissed. */
fun interface DialogCallback {
    fun onDismissed()
}
