/*
 * Declares the callback shapes that requests and presenters answer through. Each pairs a success
 * carrying the data with a failure carrying a message, and both pass an int that tells which
 * request or load it was; a plain one-argument function is included for Java callers.
 */
package unnamed

/** Result of a request; tag tells the caller which request it was. */
interface RequestCallback<T> {
    fun onSuccess(data: T, tag: Int)
    fun onFailure(errMsg: String, tag: Int)
}

/** Result of the step rank load. */
interface RankCallback<T> {
    fun onSuccess(data: T, loadType: Int)
    fun onFail(errMsg: String, loadType: Int)
}

/** Result of a request made for a presenter. */
interface ResultCallback<T> {
    fun onSuccess(data: T, requestCode: Int)
    fun onError(errMsg: String, requestCode: Int)
}

/** What the "mine" page shows of HomeMePresenter's load. */
interface HomeMeView {
    fun renderFeatures(data: Any?, requestType: Int)
    fun showError(errorMsg: String, requestType: Int)
}

/** A function of one argument, for Java callers. */
fun interface InvokeCallback<P, R> {
    fun invoke(param: P): R
}
