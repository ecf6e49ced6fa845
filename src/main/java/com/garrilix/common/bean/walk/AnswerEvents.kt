package com.garrilix.common.bean.walk

/** A withdrawal was paid. */
class withDrawSuccessEvent

/** The withdraw page changed the balance. */
class RefreshWithdrawCoinEvent
