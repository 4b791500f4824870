/*
 * Answers whether the device currently has an internet-capable network, asking the platform
 * ConnectivityManager each time it is called.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Connectivity check: requests that need the network wait until [isNetworkAvailable] is true. */
class ConnectivityService(private val context: Context) {

    /** True when the active network offers internet access. */
    fun isNetworkAvailable(): Boolean {
        // Each missing piece (the service, an active network or its capabilities) yields false
        // instead of an exception.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = connectivity.activeNetwork ?: return false
        return connectivity.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
