/*
 * Base for the network controllers. A subclass names its Retrofit interface in initRetrofitClass
 * and its path segment in setUrlPath, and the base builds a fresh OkHttp client and Retrofit proxy
 * for every request. getRequest, getAuthorRequest and getLocationRequest only choose which
 * optional interceptors (bearer, location, UTC date) go in front of the fixed ones. The base URL
 * is App.selectedServer.url followed by urlPath and is read at build time, so a changed server
 * choice applies from the next request on.
 */
package ch.jalvivio.network.controller

import android.location.Location
import android.os.Handler
import android.os.Looper
import ch.jalvivio.core.App
import ch.jalvivio.model.EnhancedLocation
import ch.jalvivio.network.interceptor.BearerInterceptor
import ch.jalvivio.network.interceptor.DateInterceptor
import ch.jalvivio.network.interceptor.DeviceInfoInterceptor
import ch.jalvivio.network.interceptor.EnhancedLocationInterceptor
import ch.jalvivio.network.interceptor.LocationInterceptor
import ch.jalvivio.network.interceptor.UtcDateInterceptor
import ch.jalvivio.network.interceptor.VerticalTypeInterceptor
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

abstract class Server<T> {

    /**
     * Set by setUrlPath during construction. Each subclass here sets a value ending in a slash,
     * which Retrofit requires of a base URL so that relative endpoint paths are joined under it.
     */
    var urlPath: String = ""

    private fun onCreate() {
        setUrlPath()
    }

    abstract fun initRetrofitClass(): Class<T>

    abstract fun setUrlPath()

    /**
     * Passes no token, location or times, so only the fixed interceptors are added and the request
     * carries no bearer header.
     */
    protected fun getRequest(): T = getRetrofit()

    protected fun getAuthorRequest(
            token: String,
            enhancedLocation: EnhancedLocation? = null,
            timeMs: Long? = null,
            utcTimeMs: Long? = null,
            serializeNulls: Boolean = false
    ): T = getRetrofit(token, null, enhancedLocation, timeMs, utcTimeMs, serializeNulls)

    protected fun getLocationRequest(
            token: String,
            location: Location?,
            timeMs: Long? = null,
            utcTimeMs: Long? = null
    ): T = getRetrofit(token, location, null, timeMs, utcTimeMs)

    private fun getRetrofit(
            token: String? = null,
            location: Location? = null,
            enhancedLocation: EnhancedLocation? = null,
            timeMs: Long? = null,
            utcTimeMs: Long? = null,
            serializeNulls: Boolean = false
    ): T {

        val httpClient = OkHttpClient.Builder()
		if (token != null) {
			httpClient.addInterceptor(BearerInterceptor(token))
		}
		// A plain location takes precedence; the enhanced one is only used without it
		if (location == null || httpClient.addInterceptor(LocationInterceptor(location)) == null) {
			if (enhancedLocation != null) {
				httpClient.addInterceptor(
						EnhancedLocationInterceptor(
								enhancedLocation
						)
				)
			}
		}
		if (utcTimeMs != null) {
			httpClient.addInterceptor(
					UtcDateInterceptor(
							utcTimeMs
					)
			)
		}
        // Interceptors run in the order added. The logger comes last so, when its level is raised,
        // it records the headers set by the ones before it.
        httpClient.addInterceptor(DeviceInfoInterceptor())
                .addInterceptor(DateInterceptor(timeMs))
                .addInterceptor(VerticalTypeInterceptor())
                .addInterceptor(getLogger())
                .connectTimeout(REQUEST_TIMEOUT_S, TimeUnit.SECONDS)
                .readTimeout(REQUEST_TIMEOUT_S, TimeUnit.SECONDS)

        // Lenient parsing accepts slightly malformed JSON. serializeNulls makes Gson write null
        // fields as JSON null instead of leaving them out of request bodies.
        val gson = GsonBuilder()
                .setLenient()
                .apply {
                    if (serializeNulls)
                        serializeNulls()
                }
                .create()

        val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(App.selectedServer.url + urlPath)
                .client(httpClient.build())
                // Answers are handed to the callbacks on the main thread, as Retrofit does by itself
                // only when it detects an Android VM.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()

        return retrofit.create(initRetrofitClass())
    }


    private fun getLogger(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // Level NONE logs nothing. Raising it here turns on logging for every controller, since
        // all of them build their clients through this method.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        return interceptor
    }

    companion object {
        private const val REQUEST_TIMEOUT_S = 30L
    }

    /**
     * This block sits after urlPath's initializer. Kotlin runs initializers and init blocks in
     * declaration order, so the value the subclass sets through onCreate is not overwritten by the
     * empty default.
     */
    init {
        onCreate()
    }
}
