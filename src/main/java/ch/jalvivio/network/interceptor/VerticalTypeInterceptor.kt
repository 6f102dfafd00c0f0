/*
 * Tags every request with the constant header pair x-app-verticales: fragrances; OkHttp's
 * addHeader appends, so a value already set on the request stays alongside it.
 */
package ch.jalvivio.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class VerticalTypeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader(X_HEADER_VERTICAL, X_HEADER_VERTICAL_VALUE)
        return chain.proceed(request.build())
    }

    companion object {
        private const val X_HEADER_VERTICAL = "x-app-verticales"
        private const val X_HEADER_VERTICAL_VALUE = "fragrances"
    }
}
