/*
 * One page of product search results: the page number, the page size, the total count and that
 * page's products.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LibrarySearch : Serializable {
    @SerializedName("page")
    var pageNumber: Int = 0
    @SerializedName("perPage")
    var perPage: Int = 0
    @SerializedName("totalEntries")
    var totalEntries: Int = 0
    /**
     * Starts empty, so a response without entries yields an empty page.
     */
    @SerializedName("entries")
    var entries = ArrayList<Product>()
}
