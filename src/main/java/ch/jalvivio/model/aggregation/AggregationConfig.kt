/*
 * Carries the state of an aggregation session: counts, box and pallet ids, product, template,
 * actions, items and destinations. It is parcelled as the item type's name followed by a Gson JSON
 * dump of the object, and CREATOR rebuilds it in that order.
 */
package ch.jalvivio.model.aggregation

import android.os.Parcel
import android.os.Parcelable

import ch.jalvivio.model.Item

import com.google.gson.Gson

/**
 * Only currentItemType is a constructor property, so the generated equals, hashCode, toString and
 * copy use it alone, and copy resets every body property to its default.
 */
data class AggregationConfig(
    var currentItemType: Item.ItemType = Item.ItemType.ITEM,
) : Parcelable {
    var assignedProductId: String? = null
    var assignedProductName: String? = null
    var tagTemplate: TagTemplate? = null
    var tappedItemCount: Int = 0
    var totalItemCount: Int = 0
    var boxId: String? = null
    var palletId: String? = null
    var aggregationActions: ArrayList<AggregationAction> = arrayListOf()
    var itemList: ArrayList<AggregationItem> = arrayListOf()
    var destinationList: ArrayList<String> = arrayListOf()
    var destinationIsoList: ArrayList<String> = arrayListOf()
    var allowedItemTypes: ArrayList<Item.ItemType> = arrayListOf()


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as the enum constant's name, which createFromParcel turns back with valueOf.
        // The properties declared in the body follow as one JSON string.
        out.writeString(currentItemType.name)
        out.writeString(Gson().toJson(this))
    }

    companion object CREATOR : Parcelable.Creator<AggregationConfig> {
        override fun createFromParcel(parcel: Parcel): AggregationConfig {
            // The !! throws on a null string, and valueOf throws for a name that matches no
            // ItemType constant.
            val currentItemType: Item.ItemType = Item.ItemType.valueOf(parcel.readString()!!)
            // The apply sets the type read separately after Gson fills the other fields. A null
            // parse falls back to a default config.
            return (Gson().fromJson(parcel.readString(), AggregationConfig::class.java) ?: AggregationConfig())
                .apply { this.currentItemType = currentItemType }
        }

        override fun newArray(size: Int): Array<AggregationConfig?> {
            return arrayOfNulls(size)
        }
    }
}
