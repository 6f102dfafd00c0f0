/*
 * Holds optional aggregation instructions for boxes, pallets, tag templates, product profiles and
 * destinations. It moves between Android components by writing the whole object into a Parcel as
 * one Gson JSON string, which CREATOR parses back into a new instance.
 */
package ch.jalvivio.model.aggregation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AggregationAssociation() : Parcelable {

    @SerializedName("aggregateToBox")
    var aggregateToBox: AggregatedContainer? = null

    @SerializedName("aggregateToPallet")
    var aggregateToPallet: AggregatedContainer? = null

    /**
     * Gson reads and writes this property under the key assignTagDataTemplate, not under the
     * property's own name.
     */
    @SerializedName("assignTagDataTemplate")
    var assignTagTemplate: ItemDataAssignment? = null

    @SerializedName("assignProductProfile")
    var assignProductProfile: ProductAssignment? = null

    @SerializedName("assignToSpecificDestinations")
    var assignToSpecificDestinations: AggregatedDestinations? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads this int and the JSON string back in order, so both sides must
        // stay in step to keep the parcel position aligned.
        parcel.writeInt(1)
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AggregationAssociation> {
        override fun createFromParcel(parcel: Parcel): AggregationAssociation {
            // The marker int is read and discarded only to move the parcel position onto the JSON
            // string.
            parcel.readInt()
            // Gson returns null for a null or empty string, so the elvis then yields an instance
            // with every field null.
            return Gson().fromJson(parcel.readString(), AggregationAssociation::class.java)
                ?: AggregationAssociation()
        }

        override fun newArray(size: Int): Array<AggregationAssociation?> {
            return arrayOfNulls(size)
        }
    }
}
