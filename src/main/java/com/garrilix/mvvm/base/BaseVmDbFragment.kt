/*
 * Builds a page on a data-bound layout: onCreateView inflates it with this fragment as the
 * lifecycle owner, and onViewCreated fetches the view model by the subclass's type arguments, then
 * runs initView, createObserver and initData in that order. Subclasses set up views first, then
 * observers, then load data, so the first results always find their observers in place.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import me.hgj.jetpackmvvm.ext.getVmClazz

/**
 * A page with a data-bound layout (mDatabind) and a view model (mViewModel) of the types its
 * subclass names; initView, createObserver and initData run once its view is made.
 */
abstract class BaseVmDbFragment<VM : ViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // Lets LiveData bound in the layout follow this page's lifecycle.
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so each page instance has its own view model.
        mViewModel = ViewModelProvider(this)[getVmClazz<Class<VM>>(this)]
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    /** The page's view is gone, or it has left its screen. */
    fun isViewDestroyed() = view == null || !isAdded || activity?.isFinishing != false

    /** A popup builder on this page's screen. */
    fun getPopupBuilder() = XPopup.Builder(requireActivity())
}
