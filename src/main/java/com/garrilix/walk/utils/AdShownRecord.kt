/*
 * Keys go to SpUtils exactly as given; an unknown key reads as not shown.
 */
package com.garrilix.walk.utils

import unnamed.SpUtils

/** Which one-time ads have been shown, kept by key. */
object AdShownRecord {
    fun isShown(key: String) = SpUtils.getBoolean(key, false)

    fun markShown(key: String) = SpUtils.putBoolean(key, true)
}
