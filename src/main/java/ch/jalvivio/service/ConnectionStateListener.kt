/*
 * Tracks whether any network with one of the listed transports is up, by registering itself with
 * ConnectivityManager and keeping the set of networks currently reported as available. enable must
 * be called before any state arrives; until then isConnectionAvailable stays false. Registered
 * callbacks are told only when a network becomes available, never when one is lost.
 */
package ch.jalvivio.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import java.util.concurrent.CopyOnWriteArrayList

class ConnectionStateListener : ConnectivityManager.NetworkCallback() {

    private val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .build()

    /**
     * A copy-on-write list lets a callback add or remove itself from inside onAvailable without
     * breaking the iteration in progress.
     */
    private val callbacks = CopyOnWriteArrayList<OnConnectionAvailableCallback>()
    /**
     * Kept as a set so losing one network does not clear the flag while another is still up: with
     * Wi-Fi and cellular both available, losing Wi-Fi leaves cellular in the set and the flag
     * stays true.
     */
    private val availableNetworks = mutableSetOf<Network>()
    var isConnectionAvailable = false

    fun addCallback(callback: OnConnectionAvailableCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: OnConnectionAvailableCallback) {
        callbacks.remove(callback)
    }

    fun enable(context: Context) {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(networkRequest, this)
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        availableNetworks.add(network)
        isConnectionAvailable = true
        callbacks.forEach { it.onAvailable() }
    }

    override fun onLost(network: Network) {
        availableNetworks.remove(network)
        isConnectionAvailable = availableNetworks.isNotEmpty()
        super.onLost(network)
    }

    interface OnConnectionAvailableCallback {
        fun onAvailable()
    }
}
