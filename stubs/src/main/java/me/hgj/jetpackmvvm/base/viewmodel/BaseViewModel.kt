/*
 * Stand-in for JetpackMvvm (me.hgj.jetpackmvvm), which no registry here serves: only the members
 * the app calls.
 */
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

/** The base of the app's view models. */
open class BaseViewModel : ViewModel()
