/*
 * Attaches one android.location.Location, fixed at construction, to every request as latitude,
 * longitude, accuracy and fix-time headers.
 */
package ch.jalvivio.network.interceptor

import android.location.Location
import okhttp3.Interceptor
import okhttp3.Response

class LocationInterceptor(private val location: Location) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // Values use Kotlin toString: degrees as doubles, accuracy in metres as a float, and time
        // as UTC epoch milliseconds from Location.getTime.
        request.addHeader(X_HEADER_LAT, location.latitude.toString())
        request.addHeader(X_HEADER_LONG, location.longitude.toString())
        request.addHeader(X_HEADER_ACCURACY, location.accuracy.toString())
        request.addHeader(X_HEADER_TIME, location.time.toString())
        return chain.proceed(request.build())
    }

    companion object {
        private const val X_HEADER_LAT = "x-lat"
        private const val X_HEADER_LONG = "x-long"
        private const val X_HEADER_ACCURACY = "x-acc"
        private const val X_HEADER_TIME = "x-geo-time"
    }
}
