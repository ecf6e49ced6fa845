/*
 * Plain event objects about the home guides; JvmOverloads lets Java create a HomeGuideEvent with
 * only position and status, taking byDismiss true and an empty tip.
 */
package com.garrilix.common.bean.walk

/** A home guide started or ended; position is its index in GuideMainUtils' guide types. */
class HomeGuideEvent @JvmOverloads constructor(
    val position: Int,
    val status: Status,
    /** False when the guide ended by the user's tap on it. */
    val byDismiss: Boolean = true,
    val tip: String = ""
) {
    enum class Status { START, END }
}

/** The user tapped through home guide number step. */
class GuideTouchEvent(val step: Int)

/** The withdraw guide asks the home page to open the withdrawal. */
class MoneyWithDrawEvent
