/*
 * Gson model of one promotional message: its id, title, HTML description, issuing organization,
 * and whether the user has watched it (false by default).
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class PromoItem {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * HTML.
     */
    @SerializedName("description")
    var description: String? = null

    @SerializedName("organization")
    var organization: Organization? = null

    @SerializedName("isWatched")
    var isWatched: Boolean = false
}
