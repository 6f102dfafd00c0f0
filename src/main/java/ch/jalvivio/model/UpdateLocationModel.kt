/*
 * Gson-mapped body that pairs a producer id with a location.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UpdateLocationModel : Serializable{
    @SerializedName("producerId")
    var producerId: String? = null

    /**
     * Starts as two null slots.
     */
    @SerializedName("location")
    var location: Array<Double?> = Array(2){ null }
}
