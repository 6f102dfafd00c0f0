package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Body for adding a product to the library ({addedVia, productId}) or removing it
 * ({destroyEntry: true}). Unset fields stay null and are left out of the JSON.
 */
class AddToLibraryModel {

    @SerializedName("addedVia")
    var addedVia: LibraryItem.AddedViaTypes? = null

    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("destroyEntry")
    var destroyEntry: Boolean? = null
}
