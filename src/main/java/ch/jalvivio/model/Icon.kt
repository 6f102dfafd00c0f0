/*
 * Gson model of an image reference whose size arrives as strings; the width and height getters
 * turn it into integers.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

data class Icon (
    @SerializedName("image_path")
    val imageUrl: String,
    @SerializedName("image_x")
    private val imageWidth: String,
    @SerializedName("image_y")
    private val imageHeight: String
)
{
    /**
     * Parses on every read and falls back to 0 on any failure, so "128" gives 128 while "128px" or
     * an empty string gives 0.
     */
    val width: Int get() {
        var result = 0
        try {
            result = imageWidth.toInt()
        } catch (ignored: Exception) {}
        return result
    }
    val height: Int get() {
        var result = 0
        try {
            result = imageHeight.toInt()
        } catch (ignored: Exception) {}
        return result
    }
}
