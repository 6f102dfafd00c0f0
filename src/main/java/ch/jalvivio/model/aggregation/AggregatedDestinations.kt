/*
 * Gson-mapped request that assigns destinations to a set of item ids.
 */
package ch.jalvivio.model.aggregation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AggregatedDestinations : Serializable{
    //aggregationType=destinations
    @SerializedName("aggregationType")
    var type: String = "destinations"

    @SerializedName("itemsIds")
    var itemsIds: List<String> = ArrayList()

    @SerializedName("destinations")
    var destinations = ArrayList<String>()

    /**
     * Defaults to false, so the flag is true only when a caller sets it.
     */
    @SerializedName("overrideConfirmed")
    var overrideConfirmed:Boolean = false
}
