package com.garrilix.common.event

/** A reward video at position code has been watched. */
class EventMessage(val code: Int)

/** Pages showing withdraw data load it again. */
class RefreshEvent

/** The watch-videos-to-withdraw dialog was closed. */
class WithdrawCloseEvent
