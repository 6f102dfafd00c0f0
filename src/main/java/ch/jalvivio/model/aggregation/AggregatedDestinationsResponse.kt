/*
 * Gson-mapped reply to a destinations assignment, with a success flag, an error code, a message
 * and extra assignment data.
 */
package ch.jalvivio.model.aggregation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AggregatedDestinationsResponse : Serializable{
    @SerializedName("success")
    var  success : Boolean = false
    
    @SerializedName("errorCode")
    var errorCode : String? = null

    @SerializedName("extraData")
    var extraData : ExtraData? = null

    @SerializedName("msg")
    var message : String? = null

    /**
     * The reply's errorCode is a raw String, so compare it with
     * DESTINATIONS_ASSIGNED_ALREADY.errorCode to detect that case.
     */
    enum class ErrorCode(val errorCode: String) : Serializable {
        @SerializedName("DESTINATIONS_ASSIGNED_ALREADY")
        DESTINATIONS_ASSIGNED_ALREADY(errorCode = "DESTINATIONS_ASSIGNED_ALREADY")
    }

    inner class ExtraData : Serializable{
        @SerializedName("assignments")
        var assignments:String? = null
    }
}
