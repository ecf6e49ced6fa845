/*
 * Small event classes passed between the home and the pages over it, each holding only what its
 * receiver needs. Example: RewardDialogEvent(1, 2.0, 1.5) means the balance rose from 1.5 to 2.0.
 */
package com.garrilix.common.event

import com.garrilix.common.bean.walk.TabBean

/** A page over the home came or went: the home's gold animation waits while one shows. */
class PageVisibleEvent(val visible: Boolean?)

/** Money rose: type 1 the balance, 2 the cash red packet, from old to new. */
class RewardDialogEvent(val type: Int, val newMoney: Double, val oldMoney: Double)

/** The user tapped the sign-in. */
class SignShowClickEvent

/** The sign-in reminder was added to the calendar, or not. */
class SignCalendarRemindEvent(private val success: Boolean) {
    /**
     * A function rather than a property, so Java callers read it as isSuccess(), the same as the
     * Java events.
     */
    fun isSuccess() = success
}

/** Leave the tab current for the tab next (by id). */
class SwitchTabEvent(val current: TabBean?, val next: TabBean?)
