/*
 * True only if the app object is an AppKT whose home is in the foreground and
 * GuideMainUtils.isGuide6Needed() holds; otherwise false.
 */
package com.garrilix.walk.guide

import com.garrilix.common.app.AppKT
import com.garrilix.common.app.AppState

/** The walk home's guides take the screen while that home is in front and a guide is left. */
object GuideHomeHelper {

    fun isHomeGuideNeeded(): Boolean =
        (AppState.appContext as? AppKT)?.isHomeForeground == true && GuideMainUtils.isGuide6Needed()
}
