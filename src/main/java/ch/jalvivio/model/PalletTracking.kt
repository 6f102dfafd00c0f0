/*
 * Gson-mapped flag saying whether tracking is supply tracking; defaults to false.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class PalletTracking(
        @SerializedName("isSupplyTracking") var isSupplyTracking: Boolean = false)
