/*
 * Pair of nullable library flags; Gson leaves null ones out of its output by default.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class LibraryProperties {
    @SerializedName("isFavorite")
    var isFavorite: Boolean? = null
    @SerializedName("isOwned")
    var isOwned: Boolean? = null
}
