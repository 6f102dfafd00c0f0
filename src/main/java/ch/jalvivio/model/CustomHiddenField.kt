package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * A custom field of a hidden-tag reading, already resolved by the server: one plain title and the
 * value as text.
 */
class CustomHiddenField {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("type")
    var type: CustomField.Type? = null

    @SerializedName("value")
    var value: String? = null
}
