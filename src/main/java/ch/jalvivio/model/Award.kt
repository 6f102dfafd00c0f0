package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An award of a marketplace product. Snake-case keys, as the rest of MarketPlaceProduct.
 */
class Award : Serializable {

    @SerializedName("image_url")
    var imageUrl: String? = null

    /**
     * Kept as text: "0" hides the label.
     */
    @SerializedName("award_points")
    var awardPoints: String? = null

    @SerializedName("is_image_square")
    var isImageSquare: Boolean = false
}
