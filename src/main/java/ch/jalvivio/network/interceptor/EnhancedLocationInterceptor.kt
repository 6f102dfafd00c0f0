/*
 * Copies a network snapshot from an EnhancedLocation into request headers.
 */
package ch.jalvivio.network.interceptor

import ch.jalvivio.model.EnhancedLocation
import okhttp3.Interceptor
import okhttp3.Response

class EnhancedLocationInterceptor(private val location: EnhancedLocation) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // The IP and network-type headers are sent only when their fields are non-null, so the
        // server may see neither.
        location.deviceIp?.let {
            request.addHeader(X_HEADER_IP, it)
        }
        location.networkType?.let {
            request.addHeader(
                X_HEADER_NETWORK_TYPE,
                EnhancedLocation.NetworkType.typeToString(it)
            )
        }
        // x-proxy-used is always sent, as the Kotlin string form of proxyUsed.
        request.addHeader(X_HEADER_PROXY_USER, location.proxyUsed.toString())
        return chain.proceed(request.build())
    }

    companion object {
        private const val X_HEADER_IP = "x-device-ip"
        private const val X_HEADER_NETWORK_TYPE = "x-network-type"
        private const val X_HEADER_PROXY_USER = "x-proxy-used"
    }
}
