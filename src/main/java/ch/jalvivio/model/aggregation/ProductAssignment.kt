/*
 * Links one product id to the ids of the items assigned to it.
 */
package ch.jalvivio.model.aggregation

import com.google.gson.annotations.SerializedName

class ProductAssignment {
    @SerializedName("itemsIds")
    var itemsIds: List<String>? = null

    @SerializedName("productId")
    var productId: String? = null
}
