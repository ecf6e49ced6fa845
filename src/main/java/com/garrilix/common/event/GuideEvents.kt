package com.garrilix.common.event

/** The user tapped the highlighted task of a single-task guide. */
class GuideClickEvent(val index: Int)

/** Guides may be shown again from startTime on. */
class GuideEnableEvent(val startTime: Long?)
