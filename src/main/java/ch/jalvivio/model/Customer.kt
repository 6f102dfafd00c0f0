package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * The marketplace customer secret, passed on as customer_secret (FormatUtil.getMarketplaceUri).
 */
class Customer {

    @SerializedName("uuid")
    var uuid: String? = null
}
