/*
 * Holds one product search result read by Gson.
 */
package ch.jalvivio.model.aggregation

import ch.jalvivio.model.Product

import com.google.gson.annotations.SerializedName

class ProductSearch {
    /**
     * Gson reads the id from either _id or id and writes it as _id.
     */
    @SerializedName(value = "_id", alternate = ["id"])
    var id: String? = null

    @SerializedName("addInfo")
    var addInfo: Product.Info? = null

    @SerializedName("imageProduct")
    var imageProductId: String? = null

    @SerializedName("externalID")
    var externalID: String? = null
}
