/*
 * Gson-mapped marketplace offer whose price text is shown as a two-decimal amount, with the
 * snippet's currency in front when one is known.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MarketPlaceProduct : Serializable {

    @SerializedName("price")
    var price: String? = null

    @SerializedName("awards")
    var awards: ArrayList<Award>? = null

    @SerializedName("seo_snippet")
    var snippet: MarketPlaceSnippet? = null

    fun getFormattedPrice(): String {
        // E.g. currency "CHF" and price "12.5" give "CHF 12.50"; with no snippet or currency the
        // result is "12.50", and with no price it is "0.00".
        return snippet?.priceCurrency?.plus(" ${getRoundedPrice()}") ?: getRoundedPrice()
    }

    // Falls back to the raw price when it is not a number
    private fun getRoundedPrice(): String {
        return try {
            price?.toDouble()?.round(2) ?: "0.00"
        } catch (e: NumberFormatException) {
            price ?: "0.00"
        }
    }

    private fun Double.round(decimals: Int): String {
        // Formats in the default locale, so any decimal comma is turned into a dot afterwards.
        return String.format(
            "%." + decimals + "f",
            this
        ).replace(",", ".")
    }

    inner class MarketPlaceSnippet : Serializable {
        @SerializedName("price_currency")
        var priceCurrency: String? = null
    }
}
