/*
 * Holds the four string keys of one batch record as read by Gson; any key absent from the JSON
 * leaves its field null.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Public information on a production batch.
 */
class BatchInfo {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("inventoryNumber")
    var inventoryNumber: String? = null

    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("producerName")
    var producerName: String? = null
}
