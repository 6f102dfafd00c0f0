package ch.jalvivio.model

import java.io.Serializable

/**
 * Network context sent instead of a GPS fix (EnhancedLocationInterceptor). Serializable because
 * OfflineScan keeps it.
 */
class EnhancedLocation : Serializable {

    var deviceIp: String? = null

    var networkType: NetworkType? = null

    var proxyUsed: Boolean = false

    enum class NetworkType {
        MOBILE, WIFI, BLUETOOTH, ETHERNET, VPN, ANOTHER;

        companion object {
            /**
             * Header value, the lower-case name: WIFI gives "wifi".
             */
            fun typeToString(type: NetworkType): String = when (type) {
                MOBILE -> "mobile"
                WIFI -> "wifi"
                BLUETOOTH -> "bluetooth"
                ETHERNET -> "ethernet"
                VPN -> "vpn"
                ANOTHER -> "another"
            }
        }
    }
}
