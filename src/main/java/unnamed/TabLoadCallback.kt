/*
 * Delivers the outcome of a tab config load: the data on success, a message on failure.
 */
package unnamed

/** Result of a tab config load; layoutId tells the caller which load it was. */
interface TabLoadCallback<T> {
    fun onLoadDataSuccess(data: T, layoutId: Int)
    fun onLoadDataError(errMsg: String, layoutId: Int)
}
