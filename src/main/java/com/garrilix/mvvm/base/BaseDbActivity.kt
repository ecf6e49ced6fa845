/*
 * Gives each activity subclass its data-bound layout and its view model in onCreate, then calls
 * initView and createObserver in that order, so observers attach after the views are set up.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * Activity with a data-bound layout (mDatabind) and a view model (mViewModel) of the types its
 * subclass names; then initView and createObserver run.
 */
abstract class BaseDbActivity<VM : ViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDatabind = DataBindingUtil.setContentView(this, layoutId())
        // With a lifecycle owner set, LiveData bound in the layout updates the views.
        mDatabind.lifecycleOwner = this
        // The view model's class is read from the direct superclass's first type argument, so the
        // subclass must extend this class directly with concrete types for the cast to hold.
        @Suppress("UNCHECKED_CAST")
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        mViewModel = ViewModelProvider(this)[vmClass]
        initView(savedInstanceState)
        createObserver()
    }
}
