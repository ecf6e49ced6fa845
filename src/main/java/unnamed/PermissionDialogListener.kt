/*
 * The confirm or cancel answer a permission dialog reports to its caller.
 */
package unnamed

/** The answers of PermissionDialog. */
interface PermissionDialogListener {
    fun onConfirm()
    fun onCancel()
}
