/*
 * Adds four device-description headers to each request, and every value is computed again on each
 * call.
 */
package ch.jalvivio.network.interceptor

import android.os.Build
import ch.jalvivio.core.App
import ch.jalvivio.util.DeviceUtil
import ch.jalvivio.util.SharedManager
import okhttp3.Interceptor
import okhttp3.Response
import java.lang.reflect.Modifier

class DeviceInfoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Reflects over Build.VERSION_CODES for the first static field whose value equals SDK_INT
        // and uses its name, so 33 gives "android TIRAMISU"; if no constant matches, the bare
        // number is used instead.
        val osVersion = "android " +
            (Build.VERSION_CODES::class.java.fields
                .firstOrNull { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name
                ?: Build.VERSION.SDK_INT.toString())
        val adsId = SharedManager.readAdsId(App.getContext())
        // The id from SharedManager.readAdsId wins, and DeviceUtil.getDeviceUuid() is only the
        // fallback when that returns null.
        val deviceId = adsId ?: DeviceUtil.getDeviceUuid()
        val device = "${Build.MANUFACTURER} ${Build.MODEL}"

        val request = chain.request().newBuilder().apply {
            addHeader(DEVICE_ID, deviceId)
            addHeader(OS_VERSION, osVersion)
            addHeader(APP_DEVICE, device)
            addHeader(APP_VERSION, "3.3.6 (146)")
        }.build()
        return chain.proceed(request)
    }

    companion object {
        private const val DEVICE_ID = "x-device-id"
        private const val OS_VERSION = "x-os-version"
        private const val APP_DEVICE = "x-app-device"
        private const val APP_VERSION = "x-app-version"
    }
}
