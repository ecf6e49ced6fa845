/*
 * Stand-in for JetpackMvvm (me.hgj.jetpackmvvm), which no registry here serves: the network state
 * the app observes (this stand-in holds no connectivity listener, so it stays as it is).
 */
package me.hgj.jetpackmvvm.network.manager

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Whether the device is online. */
class NetState(val isSuccess: Boolean = true)

/** A LiveData its observers watch for as long as a fragment's view lives. */
class EventLiveData<T> : MutableLiveData<T>() {
    fun observeInFragment(fragment: Fragment, observer: Observer<T>) = observe(fragment.viewLifecycleOwner, observer)
}

class NetworkStateManager private constructor() {

    val mNetworkStateCallback = EventLiveData<NetState>()

    companion object {
        val instance by lazy { NetworkStateManager() }
    }
}
