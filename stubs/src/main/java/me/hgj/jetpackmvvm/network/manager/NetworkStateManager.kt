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

/**
 * A LiveData of events: its observers, watching for as long as a fragment's view lives, hear the
 * values set after they began to watch, not the one it held before.
 */
class EventLiveData<T> : MutableLiveData<T>() {

    private var sent = 0

    override fun setValue(value: T) {
        sent++
        super.setValue(value)
    }

    fun observeInFragment(fragment: Fragment, observer: Observer<T>) {
        val from = sent
        observe(fragment.viewLifecycleOwner) { if (sent > from) observer.onChanged(it) }
    }
}

class NetworkStateManager private constructor() {

    val mNetworkStateCallback = EventLiveData<NetState>()

    companion object {
        val instance by lazy { NetworkStateManager() }
    }
}
