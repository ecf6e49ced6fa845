/*
 * Adds mActivity to the data-bound page base; it is set in onAttach, so it is ready before the
 * view is created.
 */
package com.garrilix.mvvm.base

import android.content.Context
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** A data-bound page that also keeps the screen it is on (mActivity). */
abstract class BaseDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : BaseVmDbFragment<VM, DB>() {

    lateinit var mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast holds only when the page's host is a FragmentActivity.
        mActivity = context as FragmentActivity
    }
}
