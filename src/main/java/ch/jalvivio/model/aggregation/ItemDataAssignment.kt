/*
 * Links one tag data template id to the ids of the items it applies to.
 */
package ch.jalvivio.model.aggregation

import com.google.gson.annotations.SerializedName

class ItemDataAssignment {
    @SerializedName("dataTemplateId")
    var dataTemplateId: String? = null

    @SerializedName("itemsIds")
    var itemsIds: List<String>? = null

}
