/*
 * Events and constants of the withdraw flow. The two positions are const vals in an object, so
 * Kotlin callers get them inlined and Java sees them as static fields. EventMessage's position is
 * a plain Int, so it can hold these or AdPosition values.
 */
package com.garrilix.common.event

/** A reward video of type has been watched at position. */
class EventMessage(val type: Int, val position: Int)

/** Pages showing withdraw data load it again. */
class RefreshEvent

/** The watch-videos-to-withdraw dialog was closed. */
class WithdrawCloseEvent

/** Where the 赢千元 page's reward video and WeChat binding are asked for. */
object PositionConstant {
    const val WIN_WITHDRAW_REWARD = 2005
    const val WIN_BIND_WECHAT = 2006
}

/** A withdraw page opened from source has closed. */
class VerifyInfo(val source: String?)
