/*
 * Gson model of one hidden-tag reading: when it happened, the inventory number, the product name
 * and the custom fields shown on mobile. It has no behaviour of its own.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class HiddenTagItem {
    @SerializedName("time")
    var time: String? = null

    @SerializedName("inventoryNumber")
    var inventoryNumber: Int = 0

    @SerializedName("productName")
    var productName: String? = null

    @SerializedName("customFieldsMobile")
    var customFieldsMobile: ArrayList<CustomHiddenField>? = null
}
