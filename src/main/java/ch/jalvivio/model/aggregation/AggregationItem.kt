/*
 * Describes one item in an aggregation, filled by Gson from JSON and Serializable so it can pass
 * between components.
 */
package ch.jalvivio.model.aggregation

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AggregationItem : BaseResponseModel(), Serializable {

    @SerializedName("itemType")
    var type: Item.ItemType = Item.ItemType.ITEM

    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("productId")
    var productId: String? = null

    /**
     * With no annotation, Gson maps this property to the JSON key itemId.
     */
    var itemId: String? = null

    @SerializedName("isOpened")
    var isOpened: Boolean = false

    @SerializedName("isAggregated")
    var isAggregated: Boolean = false
        private set


    /**
     * Only itemId decides equality. Items with the same id match whatever their type or flags, and
     * two items with null ids are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AggregationItem) {
            this.itemId == other.itemId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return itemId?.hashCode() ?: 0
    }
}
