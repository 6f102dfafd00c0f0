/*
 * Collects network details for App.enhancedLocation as a WorkManager job. At construction it
 * records the active network's transport type and a VPN-based flag. doWork then fetches the public
 * IP over HTTP on a separate thread. Both the success and error callbacks store the same
 * EnhancedLocation object into App.enhancedLocation and stop their Volley queue. doWork returns
 * success without waiting, so App.enhancedLocation changes later, when a callback runs.
 */
package ch.jalvivio.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import ch.jalvivio.core.App
import ch.jalvivio.model.EnhancedLocation

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import kotlin.concurrent.thread

class ConnectionUtilWorker (context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    private var enhancedLocation = EnhancedLocation()

    companion object {
        // This service answers with the caller's public IP as plain text; App's setting
        // CHECKIP_URL_PROPERTY, read when the request is made, may name another.
        private const val IP_URL = "https://checkip.amazonaws.com/"

        const val UNIQUE_WORK_NAME = "connection_util_work"
    }

    /**
     * Runs when WorkManager constructs the worker, so these fields reflect that moment rather than
     * the time doWork runs.
     */
    init {
        enhancedLocation.networkType = getConnectionType()
        enhancedLocation.proxyUsed = isProxyEnabled()
    }

    private fun getConnectionType(): EnhancedLocation.NetworkType {
        val connMgr = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connMgr.activeNetwork
        val capabilities: NetworkCapabilities? = connMgr.getNetworkCapabilities(network)

        // Checks run in order, so a network with both cellular and Wi-Fi transports reports
        // MOBILE. VPN is reported only when none of the earlier transports is present, and no
        // active network gives ANOTHER.
        return when {
            capabilities == null -> EnhancedLocation.NetworkType.ANOTHER
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> EnhancedLocation.NetworkType.MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> EnhancedLocation.NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> EnhancedLocation.NetworkType.BLUETOOTH
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> EnhancedLocation.NetworkType.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> EnhancedLocation.NetworkType.VPN
            else -> EnhancedLocation.NetworkType.ANOTHER
        }
    }

    private fun isProxyEnabled(): Boolean {
        val connMgr = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connMgr.activeNetwork

        val capabilities = connMgr.getNetworkCapabilities(network)

        // True when there are no capabilities or the network lacks NOT_VPN, meaning it is a VPN.
        // False only for a known non-VPN network.
        return !(capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN))
    }

    override fun doWork(): Result {
        thread {
            // A new queue is created on each run, and whichever callback handles the single
            // request stops it.
            val queue = Volley.newRequestQueue(App.context)

            val stringRequest = StringRequest(
                    Request.Method.GET, System.getProperty(App.CHECKIP_URL_PROPERTY, IP_URL),
                    { response ->
                        run {
                            // The raw response goes through FormatUtil.getFirstIpMatch, and that
                            // result is stored as deviceIp.
                            val ipMatch = FormatUtil.getFirstIpMatch(response)
                            enhancedLocation.deviceIp = ipMatch
                            Log.d("con_util", "Gotcha IP - ${enhancedLocation.deviceIp}")
                            App.enhancedLocation = this.enhancedLocation
                            queue.stop()
                        }
                    }, { error ->
                Log.e("con_util", "Error", error)
                // On any request error a fixed address is stored, so App.enhancedLocation is still
                // set with the network fields.
                this.enhancedLocation.deviceIp = "0.0.0.0"
                App.enhancedLocation = this.enhancedLocation
                queue.stop()
            })
            queue.add(stringRequest)
        }

        return Result.success()
    }

}
