/*
 * Gson model of a template: its id and a nested CustomFields with customer name, invoice number
 * and destination. Each field stays null when the JSON lacks it.
 */
package ch.jalvivio.model.aggregation

import com.google.gson.annotations.SerializedName

/**
 * A tag-data template that can be assigned to tapped items.
 */
class TagTemplate {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("customFields")
    var customFields: CustomFields? = null

    class CustomFields {

        @SerializedName("customerName")
        var customerName: String? = null

        @SerializedName("invoiceNumber")
        var invoiceNumber: String? = null

        @SerializedName("destination")
        var destination: String? = null
    }
}
