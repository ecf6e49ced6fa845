/*
 * Runs the Alipay auth through SignInServices and passes the code back only while the calling
 * activity still lives.
 */
package com.garrilix.common.utils.ali

import android.app.Activity
import signin.SignInServices

/** Alipay's auth with the signed auth string the server gave: Alipay answers an auth code. */
object AliAuthHelper {
    @JvmStatic
    fun auth(activity: Activity, authString: String, onCode: (String) -> Unit, onFailed: () -> Unit) {
        // An empty auth string fails at once, without calling SignInServices.
        if (authString.isEmpty()) return onFailed()
        // A code that arrives after the activity is destroyed is dropped, so onCode never runs for
        // a finished screen.
        SignInServices.authorizeAlipay { code -> if (!activity.isDestroyed) onCode(code) }
    }
}
