/*
 * One shared AppEventViewModel, eventViewModel, carries app-wide events that any page can post or
 * observe.
 */
package com.garrilix.common.app

import me.hgj.jetpackmvvm.network.manager.EventLiveData

/** App-wide events pages wait on: winHomeRefresh, the 赢千元 page loads again (a challenge round ended). */
class AppEventViewModel {
    val winHomeRefresh = EventLiveData<Boolean>()
}

val eventViewModel = AppEventViewModel()
