/*
 * Shared wrapper around PhoneAuthService. init keeps the page's fallback action and replaces any
 * earlier one. requestToken hands the service's token pair to the callback with each null turned
 * into an empty string, so the callback never sees null.
 */
package com.garrilix.common.auth.yidun

import android.app.Activity
import yidun.PhoneAuthService

/**
 * The one-tap phone check: asks the phone check service for this number's token pair. init gives
 * the check the screen it runs on and the page's other way in (the SMS check) for when the user
 * leaves the one-tap check for it.
 */
class YiDunWrapper private constructor() {

    private var otherWay: (() -> Unit)? = null

    fun init(activity: Activity, otherWay: (() -> Unit)?) {
        this.otherWay = otherWay
    }

    /** Asks for the tokens; callback gets them, or empty ones when the check can't be done here. */
    fun requestToken(callback: (String, String) -> Unit) {
        PhoneAuthService.requestToken { token, accessToken -> callback(token ?: "", accessToken ?: "") }
    }

    companion object {
        private val INSTANCE = YiDunWrapper()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
