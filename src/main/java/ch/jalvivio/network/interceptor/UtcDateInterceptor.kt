/*
 * Sends the timeMs given at construction in an x-utc-time header on every request; unlike
 * DateInterceptor it has no per-request fallback and never changes.
 */
package ch.jalvivio.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class UtcDateInterceptor constructor(private val timeMs: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader(X_HEADER_TIME, timeMs.toString())
        return chain.proceed(request.build())
    }

    companion object {
        private const val X_HEADER_TIME = "x-utc-time"
    }
}
