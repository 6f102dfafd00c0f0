package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Review : Serializable {

    @SerializedName("id")
    var id: String? = null

    /**
     * The reviewed product (or the tag it was read from, when a new review is sent).
     */
    @SerializedName("itemId")
    var itemId: String? = null

    @SerializedName("rate")
    var rate: Float? = null

    @SerializedName("comment")
    var comment: String? = null

    /**
     * yyyy-MM-dd
     */
    @SerializedName("date")
    var date: String? = null

    @SerializedName("fullname")
    var fullname: String? = null

    /**
     * A field, so callers may read isMyReview or call isMyReview(); both name the same value.
     */
    @JvmField
    @SerializedName("isMyReview")
    var isMyReview: Boolean? = null

    fun isMyReview(): Boolean? = isMyReview
}
