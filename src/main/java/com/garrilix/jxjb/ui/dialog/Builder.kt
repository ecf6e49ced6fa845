/*
 * Holds the settings of a sign-in balance popup as mutable fields that a caller fills before the
 * popup reads them. Defaults are empty text, no ad, no countdown and a 0 ms wait.
 */
package com.garrilix.jxjb.ui.dialog

import android.app.Activity
import unnamed.InvokeCallback

/**
 * What a sign-in balance popup shows: its text, the rule page, the banner's ad id, whether it
 * closes by itself after autoWait ms, and who hears how it closed (0 close, 1 open, 2 otherwise).
 */
class Builder(val mActivity: Activity, val dismissCallback: InvokeCallback<Int, Unit>) {
    var webUrl: String = ""
    var adId: String = ""
    var content: String = ""
    var showAd: Boolean = false
    var autoCountDown: Boolean = false
    var autoWait: Long = 0L
}
