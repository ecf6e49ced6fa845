/*
 * Small answer holders; BottomADParam is a data class, so params with equal values compare equal
 * and copy can change one field.
 */
package com.garrilix.common.bean.qcjb

/** The phone check's answer. */
class YIDunAuthBean {
    var phone: String? = null
}

/** The ATM page's sign-up activity. */
class SignupActivityBean {
    class Result {
        var title: String? = null
        var signed = false
        var days = 0
    }
}

/** Where a bottom banner goes: in a dialog or not, its place, its ad id. */
data class BottomADParam(val isDialog: Boolean, val module_type: String, val did: String)
