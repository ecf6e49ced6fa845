/*
 * A single callback for objects that must react when the network comes back; it carries no data.
 */
package com.garrilix.common.network

/** Hears that the device is online again. */
interface NetworkStateListener {
    fun onNetworkAvailable()
}
