/*
 * Holds the withdraw page's user state as mutable properties that default to zero, null and false.
 * The SMS event's isSuccess is nullable, so receivers must handle null apart from true and false.
 */
package com.garrilix.common.bean.walk

/** The ATM withdraw page's user: balance, bound phone and account, whether signed and unlocked. */
class UserInfo {
    var money: Double = 0.0
    var phone: String? = null
    var alipayId: String? = null
    var realName: String? = null
    var signed = false
    var unlocked = false
    var randomMoney: Double = 0.0
}

/** The SMS check at position ended, passed or not. */
class UserVerityEvent(val isSuccess: Boolean?, private val position: String?) {
    fun getPosition() = position
}
