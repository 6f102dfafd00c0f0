/*
 * Gson-mapped product with rating, library and review state, image references and a nested Info
 * block holding names, descriptions, producer details, bonuses and an ExtraInfo of tasting
 * attributes. The getters read through addInfo with null-safe calls, so callers get empty text or
 * null rather than an exception when a level is missing. Info also asks the organization's config
 * whether any custom field for an item type is shown in the app.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Product entity.
 */
class Product : Serializable {

    /**
     * Filled from "id" or, when the JSON uses it instead, "_id"; writing always uses "id".
     */
    @SerializedName(value = "id", alternate = ["_id"])
    var id: String? = null

    /**
     * Defaults to 0 when the JSON has no myRate, unlike averageRate, which stays null.
     */
    @SerializedName("myRate")
    var myRate: Float = 0.toFloat()

    @SerializedName("averageRate")
    var averageRate: Float? = null

    @SerializedName("totalReview")
    var totalReview: Int? = null

    @SerializedName("isInLibrary")
    var isAddedToLibrary: Boolean = false

    @SerializedName("urlImageProduct")
    var urlImageProduct: String? = null

    @SerializedName("urlImageCover")
    var urlImageCover: String? = null

    @SerializedName("imageProduct")
    var imageProductId: String? = null

    @SerializedName("imageCover")
    var imageCoverId: String? = null

    @SerializedName("producer")
    var producer: String? = null

    @SerializedName("marketplaceID")
    var marketplaceId: String? = null

    @SerializedName("isReviewed")
    var isReviewed: Boolean = false

    /**
     * Starts as an empty Info, so the getters below find an object when the key is absent; an
     * explicit JSON null still replaces it, and the getters handle that through ?. on addInfo.
     */
    @SerializedName("addInfo")
    var addInfo: Info? = Info()

    /**
     * Nullable even though it defaults to false, so readers can see null as well as true or false.
     */
    @SerializedName(value = "displayBatchInventoryNumberForProduct")
    var displayBatchNumber: Boolean? = false

    enum class NotesFeature {
        HEAD_NOTES, HEART_NOTES, BASE_NOTES
    }

    /**
     * Empty string when addInfo or the name is missing, so this never returns null; the two
     * description getters below follow the same rule.
     */
    fun getProductName(): String {
        return addInfo?.productName ?: ""
    }

    fun getShortDescription(): String {
        return addInfo?.shortDescription ?: ""
    }

    fun getLongDescription(): String {
        return addInfo?.longDescription ?: ""
    }

    /**
     * Unlike the getters above, this one returns null when the producer name is absent.
     */
    fun getProducerName(): String? {
        return addInfo?.producerName
    }

    /**
     * Maps each notes level to its ExtraInfo field, e.g. HEART_NOTES reads extra.heartNotes; the
     * result is null when addInfo, extra or that field is missing.
     */
    fun getNotesFeatureValue(note : NotesFeature) : String?
    {
        return when(note)
        {
            NotesFeature.HEAD_NOTES -> addInfo?.extra?.headNotes
            NotesFeature.HEART_NOTES -> addInfo?.extra?.heartNotes
            NotesFeature.BASE_NOTES -> addInfo?.extra?.baseNotes
        }
    }

    inner class Info : Serializable {

        @SerializedName("productName")
        var productName: String? = null

        @SerializedName("subBrand")
        var subBrand: String? = null

        @SerializedName("shortDescription")
        var shortDescription: String? = null

        @SerializedName("longDescription")
        var longDescription: String? = null

        @SerializedName("producerName")
        var producerName: String? = null

        @SerializedName("producerAddress")
        var producerAddress: String? = null

        @SerializedName("producerWebsite")
        var producerWebsite: String? = null

        @SerializedName("contentMessages")
        var contentMessages: ArrayList<String>? = null

        @SerializedName("isPromoVideo")
        var isPromoVideo: Boolean = false

        @SerializedName("isCoverVideo")
        var isCoverVideo: Boolean = false

        @SerializedName("urlPromoVideo")
        var urlPromoVideo: String? = null

        @SerializedName("idFilePromoVideo")
        var idFilePromoVideo: String? = null

        @SerializedName(value = "subBrandLink")
        var subBrandLink: String? = null

        @SerializedName(value = "url1")
        var url1: String? = null

        @SerializedName(value = "url2")
        var url2: String? = null

        @SerializedName(value = "createdEvent")
        var createdEvent: String? = null

        @SerializedName(value = "bonusForReview")
        var bonusForReview: Int? = null

        @SerializedName(value = "bonusForRegistration")
        var bonusForRegistration: Int? = null

        @SerializedName(value = "bonusEventCount")
        var bonusEventCount: Int? = null

        @SerializedName(value = "amountProducerBonuses")
        var amountProducerBonuses: Int? = null

        @SerializedName(value = "extra")
        var extra: ExtraInfo? = null

        @SerializedName(value = "organization")
        var organization: Organization? = null

        /**
         * True only when the organization's config lists at least one custom field for itemType
         * whose displayInApp() is true; a missing organization, config or field list counts as
         * zero and gives false.
         */
        fun isAnyExtraCustomFields(itemType: Item.ItemType): Boolean {
            val displayedExtraFieldsCount =
                    organization?.config?.getCurrentCustomConfig(itemType)?.filter { it.displayInApp() }?.size ?: 0
            return displayedExtraFieldsCount > 0
        }

    }

    inner class ExtraInfo : Serializable {
        /**
         * Reads "year" or "vintage"; if both appear, Gson keeps the one read last, and writing
         * always uses "year". The other alternates in this class work the same way.
         */
        @SerializedName(value = "year", alternate = ["vintage"])
        var vintage: String? = null

        @SerializedName(value = "grape")
        var grape: String? = null

        @SerializedName(value = "volume", alternate = ["formatMl"])
        var volume: String? = null

        @SerializedName(value = "origin", alternate = ["country"])
        var country: String? = null

        @SerializedName(value = "produced_in", alternate = ["region"])
        var region: String? = null

        @SerializedName(value = "alc", alternate = ["alcohol"])
        var alcohol: String? = null

        @SerializedName(value = "family")
        var family: String? = null

        @SerializedName(value = "gender")
        var gender: String? = null

        @SerializedName(value = "type")
        var type: String? = null

        @SerializedName(value = "headNotes")
        var headNotes: String? = null

        @SerializedName(value = "heartNotes")
        var heartNotes: String? = null

        @SerializedName(value = "baseNotes")
        var baseNotes: String? = null

    }

}
