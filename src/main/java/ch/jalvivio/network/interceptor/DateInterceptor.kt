/*
 * Stamps each request with an x-time header holding the fixed timeMs if one was given, otherwise
 * the value of TimeUtil.getTimeMs() read anew for every request.
 */
package ch.jalvivio.network.interceptor

import ch.jalvivio.util.TimeUtil
import okhttp3.Interceptor
import okhttp3.Response

class DateInterceptor constructor(private val timeMs: Long? = null) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader(X_HEADER_TIME, (timeMs ?: TimeUtil.getTimeMs()).toString())
        return chain.proceed(request.build())
    }

    companion object {
        private const val X_HEADER_TIME = "x-time"
    }
}
