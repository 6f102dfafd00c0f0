/*
 * Gson-mapped mobile settings: whether a product appears on the app's main product page and,
 * through TagAssignmentConfig, the default tap count, item type and actions, along with the
 * allowed item types and actions. Type maps the field-type names found in the JSON onto five enum
 * constants.
 */
package ch.jalvivio.model

import ch.jalvivio.model.aggregation.AggregationAction

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MobileConfig : Serializable {
    @SerializedName("main-product-page")
    var showInApp: Boolean = false

    @SerializedName("tagAssignment")
    var tagAssignment: TagAssignmentConfig? = null

    class TagAssignmentConfig : Serializable {
        @SerializedName("defaultTapCount")
        var defaultTapCount: Int = 0

        @SerializedName("defaultItemType")
        var defaultItemType: Item.ItemType = Item.ItemType.ITEM

        @SerializedName("allowedItemTypes")
        var allowedItemTypes: ArrayList<Item.ItemType> = arrayListOf()

        @SerializedName("allowedActions")
        var allowedActions: ArrayList<AggregationAction.Actions> = arrayListOf()

        @SerializedName("defaultActions")
        var defaultActions: ArrayList<AggregationAction.Actions> = arrayListOf()
    }

    enum class Type : Serializable {
        /**
         * Reading maps "text", "string" or "select" to TEXT, and "boolean" to CHECKBOX below;
         * writing always uses the primary names.
         */
        @SerializedName(value = "text", alternate = ["string","select"]) TEXT,
        @SerializedName(value = "checkbox", alternate = ["boolean"]) CHECKBOX,
        @SerializedName(value = "float") FLOAT,
        @SerializedName(value = "integer") INTEGER,
        @SerializedName(value = "date") DATE
    }
}
