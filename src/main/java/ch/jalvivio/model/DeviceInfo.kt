package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Device description sent with reports; the same facts DeviceInfoInterceptor puts in headers.
 */
open class DeviceInfo {

    @SerializedName("deviceId")
    var deviceId: String? = null

    @SerializedName("osVersion")
    var osVersion: String? = null

    @SerializedName("device")
    var device: String? = null

    @SerializedName("appVersion")
    var appVersion: String? = null
}
