/*
 * OkHttp interceptor that adds an Authorization header of the form "Bearer <token>" to each
 * outgoing request, using the token given at construction.
 */
package ch.jalvivio.network.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class BearerInterceptor(private var token: String) : Interceptor {
    private val HEADER_AUTHORIZATION = "Authorization"
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.addHeader(HEADER_AUTHORIZATION, "Bearer $token")

        return chain.proceed(request.build())
    }
}
