/*
 * Builds a dialog fragment on a data-bound layout. onCreateView inflates the layout, and
 * onViewCreated fetches the view model and runs initView, createObserver and initData in that
 * order. onStart then styles the window: a transparent background, the gravity from setGravity,
 * and full size when isFullScreen is true. Because gravity is applied in onStart, setGravity
 * counts from the dialog's next start.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.ext.getVmClazz

/**
 * A dialog fragment with a data-bound layout (mDatabind) and a view model (mViewModel) of the types
 * its subclass names; initView, createObserver and initData run once its view is made.
 */
abstract class BaseVmDbDialogFragment<VM : ViewModel, DB : ViewDataBinding> : DialogFragment() {

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB
    /**
     * Centered unless setGravity says otherwise.
     */
    private var gravity = Gravity.CENTER

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    open fun initData() {}

    /** True makes the dialog fill the screen. */
    open fun isFullScreen() = false

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // LiveData in the layout follows this dialog's lifecycle.
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this dialog, not shared with the screen that shows it.
        mViewModel = ViewModelProvider(this)[getVmClazz<Class<VM>>(this)]
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Only a dialog that has a window gets styled.
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setGravity(gravity)
            if (isFullScreen()) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /** Closes the dialog, also when its state has been saved; does nothing when it isn't shown. */
    fun dismissDialog() {
        if (isAdded) dismissAllowingStateLoss()
    }

    /**
     * True once the dialog has left its screen or that screen is finishing; activity is checked
     * for null first, so requireActivity is reached only when it can't throw.
     */
    fun isFragmentDestroyed() = !isAdded || isDetached || activity == null || requireActivity().isFinishing

    /** A popup over this one was closed without going on: the dialog loads its data again. */
    fun handleDialogEvent(event: Any) = initData()
}
