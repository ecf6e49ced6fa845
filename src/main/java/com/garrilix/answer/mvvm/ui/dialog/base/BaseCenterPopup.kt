/*
 * Base for centered popups: subclasses size content in adjustContentLayout, clean up in
 * onPopupDismiss, and can fill a FrameLayout with a banner through loadBottomAd.
 */
package com.garrilix.answer.mvvm.ui.dialog.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.garrilix.common.app.AppState
import com.garrilix.common.bean.qcjb.BottomADParam
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AdLoader
import unnamed.AppNavigator
import unnamed.BottomAdConfig

/**
 * A popup in the middle of the screen (on the given activity, or else the screen in front), with
 * a banner at its bottom for users who see ads.
 */
abstract class BaseCenterPopup(activity: Context?) : CenterPopupView(activity ?: AppNavigator.current()) {

    val implView: View
        get() = popupImplView

    override fun onCreate() {
        super.onCreate()
        // Runs after the base onCreate, so the content view already exists when it is sized.
        adjustContentLayout()
    }

    /** Sizes the content once it is in place. */
    open fun adjustContentLayout() {}

    override fun onDismiss() {
        super.onDismiss()
        // Subclass cleanup runs after the base dismissal handling.
        onPopupDismiss()
    }

    open fun onPopupDismiss() {}

    open fun loadBottomAd(container: FrameLayout?, param: BottomADParam) {
        // A null container is skipped silently.
        container ?: return
        // Ad-free users get the container hidden rather than left empty.
        if (AppState.isAdFree()) {
            container.visibility = View.GONE
            return
        }
        // If the popup's context is not an Activity, the loader receives null for it.
        AdLoader.loadBottomAd(context as? Activity, container, BottomAdConfig(param.module_type, param.isDialog, param.did))
    }
}
