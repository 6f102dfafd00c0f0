package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * The photo as Base64 JPEG (FormatUtil.convertImgToBase64).
 */
class FindByPhotoModel {

    @SerializedName("image")
    var image: String? = null
}
