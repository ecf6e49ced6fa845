/*
 * Small answer holders around withdrawing, each only fields with defaults and no logic.
 */
package com.garrilix.common.bean

/** A request the server refused, and why. */
class RequestFailModel(val errMsg: String)

/** The captcha check's answer. */
class YiDunVerifyBean {
    /**
     * Starts false, and this class offers no way to set it.
     */
    private var result: Boolean = false
    fun isResult() = result
}

/** The captcha check refused: too many tries. */
class YiDunVerifyErrorBean {
    /**
     * Nullable, so a missing flag reads null rather than false.
     */
    var captcha_verify_out: Boolean? = null
    var captcha_verify_out_text: String? = null
}

/** An answer that carries nothing but its success. */
class BaseRequestModel

/** One item of the watch-videos progress: its text and status (2 done, 1 now, 0 to come). */
class WithdrawExtraProgressBean {
    var text: String = ""
    var status: Int = 0
}
