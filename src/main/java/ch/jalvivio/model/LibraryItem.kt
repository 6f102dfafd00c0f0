/*
 * Gson model of a product saved in the user's library. It records how and when the product was
 * added, and holds the favourite, owned and reviewed flags. It also carries a local pinned flag
 * required by Pinnable.
 */
package ch.jalvivio.model

import ch.jalvivio.data.Pinnable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LibraryItem : Serializable, Pinnable {

    /**
     * The constructor string is not stored; Gson relies on the annotations alone.
     */
    enum class AddedViaTypes(addedVia: String) : Serializable {
        @SerializedName("nfc")
        NFC("nfc"),
        @SerializedName("search")
        SEARCH("search"),
        @SerializedName("photo")
        PHOTO("photo");
    }

    @SerializedName("id")
    @Suppress("unused")
    var id: String? = null
    @SerializedName("byNfcAddedAt")
    @Suppress("unused")
    var byNfcAddedAt: String? = null
    @SerializedName("bySearchAddedAt")
    var bySearchAddedAt: String? = null
    @SerializedName("isReviewed")
    @Suppress("unused")
    var isReviewed: Boolean = false
    @SerializedName("isFavorite")
    @Suppress("unused")
    var isFavorite: Boolean = false
    @SerializedName("isOwned")
    @Suppress("unused")
    var isOwned: Boolean = false
    /**
     * Starts as an empty Product, so readers never see null when the key is absent.
     */
    @SerializedName("product")
    var product: Product = Product()
    @SerializedName("updatedAt")
    @Suppress("unused")
    var updatedAt: String? = null
    @SerializedName("addedVia")
    @Suppress("unused")
    var addedVia = ArrayList<AddedViaTypes>()
    /**
     * No SerializedName, so default Gson settings use the field name isPinned as its key.
     */
    override var isPinned: Boolean = false
}
