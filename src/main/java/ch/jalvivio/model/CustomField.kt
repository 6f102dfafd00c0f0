package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Definition of one organization custom field. value is filled in the app from the item's
 * customFields map (FormatUtil.mapCustomFields).
 */
class CustomField : Serializable {

    @SerializedName("key")
    var key: String? = null

    /**
     * Titles keyed by language code, for example "en".
     */
    @SerializedName("title")
    var title: HashMap<String, String> = HashMap()

    @SerializedName("type")
    var type: Type? = null

    @SerializedName("value")
    var value: String? = null

    @SerializedName("mobile")
    var mobile: MobileConfig? = null

    /**
     * Shown in the app only when its mobile config sets "main-product-page".
     */
    fun displayInApp(): Boolean = mobile?.showInApp == true

    /**
     * Same JSON names as MobileConfig.Type.
     */
    enum class Type : Serializable {
        @SerializedName(value = "text", alternate = ["string", "select"]) TEXT,
        @SerializedName(value = "checkbox", alternate = ["boolean"]) CHECKBOX,
        @SerializedName(value = "float") FLOAT,
        @SerializedName(value = "integer") INTEGER,
        @SerializedName(value = "date") DATE
    }
}
