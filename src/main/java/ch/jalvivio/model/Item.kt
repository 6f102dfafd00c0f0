/*
 * Gson model of a scanned tag item, with nested enums that map the server's type, tag and status
 * codes. JSON keys map through SerializedName, often with lowercase or long-form alternates, and
 * the enums' companion helpers turn values back into short codes or display labels. Nested Batch
 * and Event objects carry extra data for the item, and the class is Serializable so it can be
 * passed whole between components.
 */
package ch.jalvivio.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Locale

class Item : BaseResponseModel(), Serializable {

    /**
     * Gson reads lowercase or capitalised spellings through the alternates, so both "speedtap" and
     * "SpeedTap" give SPEEDTAP.
     */
    @Suppress("unused")
    enum class TagType(tagType: String) : Serializable {
        @SerializedName(value="opensense", alternate = ["OpenSense"])
        OPENSENCE("opensense"),
        @SerializedName(value="speedtap", alternate = ["SpeedTap"])
        SPEEDTAP("speedtap"),
        @SerializedName(value="DOCG", alternate = ["docg"])
        DOCG("docg");
        /**
         * Lowercased with the default locale, so "docg" stays "docg".
         */
        var tagType: String = tagType.lowercase(Locale.getDefault())
            internal set
        companion object {
            /**
             * Matches exact capitalised spellings only: "OpenSense" and "SpeedTap" map, while
             * "opensense", "DOCG" and any other string give null.
             */
            fun fromString(tagType: String): TagType? {
                return when (tagType) {
                    "OpenSense" -> OPENSENCE
                    "SpeedTap" -> SPEEDTAP
                    else -> null
                }
            }
        }
    }

    /**
     * Accepts one-letter codes in either case or the full uppercase name, so "p", "P" and "PALLET"
     * all become PALLET.
     */
    enum class ItemType(itemType: String) : Serializable {
        @SerializedName(value="B", alternate = ["b", "BOX"])
        BOX("B"),
        @SerializedName(value="P", alternate = ["p", "PALLET"])
        PALLET("P"),
        @SerializedName(value="C", alternate = ["c", "CERTIFICATE"])
        CERTIFICATE("C"),
        @SerializedName(value="H", alternate = ["h", "HIDDEN"])
        HIDDEN("H"),
        @SerializedName(value="I", alternate = ["i", "ITEM"])
        ITEM("I");

        /**
         * Gives back the code Gson writes; ITEM falls to the else branch and yields "I".
         */
        @Suppress("unused")
        val shortName: String
            get() = when (this) {
                BOX -> "B"
                PALLET -> "P"
                CERTIFICATE -> "C"
                HIDDEN -> "H"
                else -> "I"
            }

        companion object {
            /**
             * A null type takes the else branch, so both null and ITEM are shown as "Product".
             */
            fun getTypeName(itemType: ItemType?) : String {
                return when (itemType) {
                    BOX -> "Box"
                    PALLET -> "Pallet"
                    CERTIFICATE -> "Certificate"
                    HIDDEN -> "Hidden"
                    else -> "Product"
                }
            }

            /**
             * Takes a non-null type; ITEM maps to "Products" through the else branch.
             */
            fun getTypeSelectorPlural(itemType: ItemType) : String {
                return when (itemType) {
                    BOX -> "Boxes"
                    PALLET -> "Pallets"
                    CERTIFICATE -> "Certificates"
                    HIDDEN -> "Hidden tags"
                    else -> "Products"
                }
            }
        }

    }

    /**
     * Single-letter status codes; a letter that no constant matches does not resolve to any of
     * them.
     */
    enum class Status(status: String) : Serializable {
        @SerializedName("O")
        OPENED("O"),
        @SerializedName("S")
        SEALED("S"),
        @SerializedName("T")
        TAPPED("T"),
        @SerializedName("R")
        REGISTERED("R");

        @Suppress("unused")
        var code: String = status
            internal set

        companion object {
            /**
             * The same mapping as the annotations, done by hand; anything but the four exact
             * uppercase letters gives null.
             */
            @Suppress("unused")
            fun fromString(status: String): Status? {
                return when (status) {
                    "O" -> OPENED
                    "S" -> SEALED
                    "T" -> TAPPED
                    "R" -> REGISTERED
                    else -> null
                }
            }
        }
    }

    /**
     * Being inner, each Batch is tied to an enclosing Item instance.
     */
    @Suppress("unused")
    inner class Batch : Serializable {
        @SerializedName("id")
        var id: String? = null
        @SerializedName("inventoryNumber")
        var inventoryNumber: String? = null
    }

    /**
     * The getter turns null into "", but Gson reads the backing field directly, so the fallback
     * only covers Kotlin callers.
     */
    @Expose
    @SerializedName(value = "id")
    var id: String? = null
        get() = field ?: ""

    @SerializedName("batch")
    var batch: Batch? = null
    @SerializedName("inventoryNumber")
    var inventoryNumber: Int = 0
    @SerializedName("isReviewed")
    var isReviewed: Boolean = false
    @SerializedName("lastTraceOrganization")
    @Suppress("unused")
    var lastTraceOrganization: String? = null
    @SerializedName("product")
    var product: Product? = null
    @SerializedName("status")
    @Suppress("unused")
    var status: Int? = null
    @SerializedName("statusCode")
    var statusCode: Status? = null
    @SerializedName("tagType")
    @Suppress("unused")
    var tagType: TagType? = null
    @SerializedName("updatedAt")
    @Suppress("unused")
    var updatedAt: String? = null
    /**
     * Holds ITEM until JSON that carries the key replaces it.
     */
    @SerializedName("itemType")
    var itemType: ItemType = ItemType.ITEM
    /**
     * Gson gives untyped values its default shapes, so JSON numbers arrive as Double, and objects
     * and arrays as maps and lists.
     */
    @SerializedName("customFields")
    var customFields: Map<String, Any?>? = null
    @SerializedName("reward")
    var reward: Reward? = null
    /**
     * The JSON key is all lowercase, unlike the property name.
     */
    @SerializedName("blockchainhash")
    var blockchainHash: String? = null
    @SerializedName("blockchainSynced")
    var blockchainSynced: Boolean? = null
    @Suppress("unused")
    inner class Event : Serializable {
        @SerializedName("createdAt")
        var createdAt: String? = null
    }

    /**
     * The "events" key fills a single Event object, not a list.
     */
    @SerializedName("events")
    @Suppress("unused")
    var event: Event? = null
}
