/*
 * Gson-mapped link between a container id and the ids of the items it holds, plus an item type.
 */
package ch.jalvivio.model.aggregation

import ch.jalvivio.model.Item

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AggregatedContainer : Serializable {

    @SerializedName("container")
    var containerId: String? = null

    @SerializedName("itemsIds")
    var itemsIds: List<String> = ArrayList()

    @SerializedName("type")
    var type: Item.ItemType? = null

}
