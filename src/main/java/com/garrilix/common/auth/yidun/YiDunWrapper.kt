package com.garrilix.common.auth.yidun

import yidun.PhoneAuthService

/** The one-tap phone check: asks the phone check service for this number's token pair. */
class YiDunWrapper private constructor() {

    /** Asks for the tokens; callback gets them, or empty ones when the check can't be done here. */
    fun setCallback(callback: (String, String) -> Unit) {
        PhoneAuthService.requestToken { token, accessToken -> callback(token ?: "", accessToken ?: "") }
    }

    companion object {
        private val INSTANCE = YiDunWrapper()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
