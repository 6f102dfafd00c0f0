package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Feedback on a read item: the rating and comment of the feedback dialog.
 */
class Feedback {

    @SerializedName("rate")
    var rate: Float? = null

    @SerializedName("comment")
    var comment: String? = null
}
