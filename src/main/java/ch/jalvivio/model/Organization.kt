package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Organization : Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("config")
    var config: Config? = null

    class Config : Serializable {

        @SerializedName("mobile")
        var mobile: Mobile? = null

        @SerializedName("incentives")
        var incentives: IncentivesConfig? = null

        /**
         * Custom field definitions keyed by the item type's short name ("I", "B", "P", "C", "H").
         */
        @SerializedName("customFields")
        var customFields: HashMap<String, ArrayList<CustomField>>? = null

        /**
         * Null when the organization defines no custom fields for this item type.
         */
        fun getCurrentCustomConfig(itemType: Item.ItemType): ArrayList<CustomField>? {
            return customFields?.get(itemType.shortName)
        }
    }
}
