/*
 * Starts the activity that a known route path maps to; an unknown path only shows a short toast.
 * The start context is the activity that AppNavigator reports in front, or the application context
 * when there is none.
 */
package com.garrilix.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garrilix.common.app.AppState
import com.garrilix.jxjb.withdraw.activity.WithdrawActivity
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.garrilix.walk.home.activity.AtmWithDrawActivity
import com.garrilix.walk.home.activity.NewWithDrawDataActivity
import unnamed.AppNavigator

/** Opens the page a route path names, with args as its extras, over the screen in front. */
object RouteUtils {

    /**
     * Only these four paths open a page, and a caller's path must match a key exactly, leading
     * slash included.
     */
    private val ROUTES = mapOf(
        "/b_walk_feed/NewWithDrawActivity" to WithdrawActivity::class.java,
        "/b_walk_feed/NewWithDrawDataActivity" to NewWithDrawDataActivity::class.java,
        "/b_walk_feed/MessageAuthActivity" to MessageAuthActivity::class.java,
        "/b_walk_feed/AtmWithDrawActivity" to AtmWithDrawActivity::class.java
    )

    @JvmStatic
    @JvmOverloads
    fun navigate(path: String, args: Bundle? = null) {
        // showShort returns Unit, so this return ends navigate without starting anything.
        val page = ROUTES[path] ?: return ToastUtils.showShort("暂不支持此功能")
        val from: Activity? = AppNavigator.current()
        // Null args become an empty Bundle, so putExtras never gets null.
        val intent = Intent(from ?: AppState.appContext, page).putExtras(args ?: Bundle())
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (from == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        (from ?: AppState.appContext).startActivity(intent)
    }
}

