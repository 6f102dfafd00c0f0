/*
 * Describes one aggregation action through an Actions key, a name, an optional description and a
 * selected flag, and is made Parcelable by hand. writeToParcel and CREATOR must write and read the
 * same four values in the same order, or the fields shift. The nested Actions enum maps key
 * strings to constants, both for Gson through its annotations and for callers through getAction.
 */
package ch.jalvivio.model.aggregation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AggregationAction(
        var actionKey: Actions,
        var actionName: String,
        var desription: String? = null,
        var isSelected: Boolean = false
) : Parcelable {

    /**
     * Declared outside the constructor, so it is not parcelled and not part of equals or copy, and
     * a recreated instance starts as false.
     */
    var isProcessed = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the enum constant name (for example TO_BOX), not its key, because
        // createFromParcel rebuilds it with valueOf.
        parcel.writeString(actionKey.name)
        parcel.writeString(actionName)
        parcel.writeString(desription)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    enum class Actions(var key: String) : Serializable {
        @SerializedName("aggregateToBox")
        TO_BOX("aggregateToBox"),

        @SerializedName("aggregateToPallet")
        TO_PALLET("aggregateToPallet"),

        @SerializedName("assignItemData")
        TAG_TEMPLATE("assignItemData"),

        @SerializedName("assignProductProfile")
        PRODUCT_PROFILE("assignProductProfile"),

        /**
         * Gson reads both spellings but writes assignToSpecificDestinations.
         */
        @SerializedName(value = "assignToSpecificDestinations", alternate = ["assignSpecificDestinations"])
        SPECIFIC_DESTINATION("assignToSpecificDestinations");

        companion object {
            /**
             * Convert the action from string to corresponding action
             */
            fun getAction(action: String): Actions {
                // Unknown strings, including aggregateToBox, fall through to TO_BOX.
                return when (action) {
                    "aggregateToPallet" -> TO_PALLET
                    "assignProductProfile" -> PRODUCT_PROFILE
                    "assignItemData" -> TAG_TEMPLATE
                    "assignToSpecificDestinations" -> SPECIFIC_DESTINATION
                    "assignSpecificDestinations" -> SPECIFIC_DESTINATION
                    else -> TO_BOX
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AggregationAction> {
        override fun createFromParcel(parcel: Parcel): AggregationAction {
            return AggregationAction(
                    Actions.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AggregationAction?> {
            return arrayOfNulls(size)
        }
    }
}
