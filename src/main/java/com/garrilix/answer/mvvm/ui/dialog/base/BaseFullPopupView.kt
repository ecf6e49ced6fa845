/*
 * Subclasses supply only a layout id; addContent inflates it straight into the popup, and a
 * LifecycleRegistry owned by the popup serves as its lifecycle.
 */
package com.garrilix.answer.mvvm.ui.dialog.base

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lxj.xpopup.core.BasePopupView
import unnamed.AppNavigator

/**
 * A popup over the whole screen showing its layout, on the given context or else the screen in
 * front. Its lifecycle (for the coroutines of lifecycleScope) runs from its first show to its
 * dismissal.
 */
abstract class BaseFullPopupView(context: Context?) : BasePopupView(context ?: AppNavigator.current()), LifecycleOwner {

    /**
     * LifecycleRegistry must be driven on the main thread.
     */
    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    protected abstract fun getImplLayoutId(): Int

    override fun addContent() {
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
    }

    override fun onCreate() {
        // Setting RESUMED from INITIALIZED moves through CREATED and STARTED, dispatching each
        // event to observers.
        registry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDismiss() {
        // Dropping from RESUMED to DESTROYED dispatches pause, stop and destroy in turn.
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
