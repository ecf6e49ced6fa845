/*
 * Holds one withdrawal's fields, as sent to the server and as read back from it. The two account
 * flags decide the bind step, and the two verify flags decide the safety step. needVerify is true
 * when either captcha or phone verification is asked for, and verifyContent then gives the fixed
 * notice, otherwise null. WithdrawRequestBean adds nothing and serves only as the response type.
 */
package com.common.withdraw.tixian

/** A withdrawal as the withdraw dialogs send it, and as the server answers it. */
open class WithdrawInfoBean {
    var withdrawId: String = ""
    var captchaId: String = ""
    var verifyCaptcha: Boolean = false
    var verifyPhone: Boolean = false
    var money: Float = 0f
    var type: String = ""
    var verifyMode: String = ""
    var is_bind_zfb: Boolean = false
    var is_bind_wx: Boolean = false
    var withdrawFrom: Int = 0
    var debug: Boolean = false
    var tx_zfb_amount: String? = null
    /** 1 WeChat, 2 Alipay. */
    var withdrawChannel: Int = 1
    var zfb_type: String = ""
    var utx_status: String? = null
    /** Paid on the way back (the answer's "reflect"). */
    var reflect: Boolean = false

    fun reflectWithdraw() = reflect

    /** Whether the safety check comes first, and what it says. */
    fun needVerify() = verifyCaptcha || verifyPhone
    val verifyContent: String? get() = if (needVerify()) "为了您的账户安全，提现前需要完成安全验证" else null
}

/** A withdrawal request of the watch-videos dialog. */
class WithdrawRequestBean : WithdrawInfoBean()
