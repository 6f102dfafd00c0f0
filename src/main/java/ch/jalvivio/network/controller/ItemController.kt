/*
 * Sends item requests under the supply-flow path through Retrofit. Each method builds an
 * authorized request from the Server base, carrying either the token alone or the token plus a
 * device location, and enqueues it with the caller's callback. assignResultTagData folds an
 * AggregationConfig into one association request. Offline scans are replayed by
 * MultipleItemRequestHelper, which sends one request per scan that has an item id and collects
 * each result as an OfflineScan. It calls the list callback once, when responses and transport
 * failures together reach the number of requests sent.
 */
package ch.jalvivio.network.controller

import android.location.Location

import ch.jalvivio.contracts.AuditContract
import ch.jalvivio.core.App
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.EnhancedLocation
import ch.jalvivio.model.Feedback
import ch.jalvivio.model.FindByPhotoModel
import ch.jalvivio.model.HiddenTagItem
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryProperties
import ch.jalvivio.model.LibrarySearch
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.model.PalletTracking
import ch.jalvivio.model.UpdateLocationModel
import ch.jalvivio.model.VerificationModel
import ch.jalvivio.model.aggregation.AggregatedContainer
import ch.jalvivio.model.aggregation.AggregatedDestinations
import ch.jalvivio.model.aggregation.AggregatedDestinationsResponse
import ch.jalvivio.model.aggregation.AggregationAssociation
import ch.jalvivio.model.aggregation.AggregationConfig
import ch.jalvivio.model.aggregation.AggregationItem
import ch.jalvivio.model.aggregation.ItemDataAssignment
import ch.jalvivio.model.aggregation.ProductAssignment
import ch.jalvivio.model.aggregation.ProductSearch
import ch.jalvivio.model.aggregation.TagTemplate
import ch.jalvivio.network.api.ItemApi
import ch.jalvivio.util.FormatUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides the general request methods, it implements AuditModel through the location-only putItem
 * and fetchItemList overrides at the end.
 */
class ItemController : Server<ItemApi>(), AuditContract.AuditModel {


    /**
     * Holds the one ItemController created on first access to Loader; Volatile makes a reassigned
     * instance visible across threads.
     */
    private object Loader {
        @Volatile
        var instance = ItemController()
    }


    companion object {
        val instance: ItemController
            get() = Loader.instance
        /**
         * Both URLs place the file id under files/ on the selected server: for id abc the video
         * URL ends in files/abc/original.mp4 and the photo URL in files/abc/original.
         */
        fun getVideoFileUrl(fileId: String) = App.selectedServer.url + "files" + "/" + fileId + "/original" + ".mp4"
        fun getPhotoFileUrl(fileId: String) = App.selectedServer.url + "files" + "/" + fileId + "/original"
    }

    /**
     * The trailing slash lets paths be appended directly, as getTestScreenItem does to form
     * supply-flow/items/ followed by its part.
     */
    override fun setUrlPath() {
        urlPath = "supply-flow" + "/"
    }


    /**
     * With a location, the request carries that location and enhancedLocation is not sent. Without
     * one, the author request carries enhancedLocation, which may itself be null. Both paths pass
     * the optional local and UTC times used when replaying offline scans.
     */
    fun putItem(token: String, id: String, location: Location? = null, enhancedLocation: EnhancedLocation? = null, callback: Callback<Item>, timeMs: Long? = null, utcTimeMs: Long? = null) =
            if (location == null)
                getAuthorRequest(token, enhancedLocation, timeMs, utcTimeMs)
                        .putItem(id)
                        .enqueue(callback)
            else
                getLocationRequest(token, location, timeMs, utcTimeMs)
                        .putItem(id)
                        .enqueue(callback)


    fun getLastDistributor(token: String, id: String, callback: Callback<Item>) =
            getAuthorRequest(token)
                    .getLastDistributor(id)
                    .enqueue(callback)


    fun updateItemLocation(token: String, createdEvent: String, newLocation: UpdateLocationModel, callback: Callback<BaseResponseModel>) =
            getAuthorRequest(token)
                    .updateItemLocation(createdEvent, newLocation)
                    .enqueue(callback)

    /**
     * Always uses the location-bearing request and sends PalletTracking(true) as the body,
     * together with the optional scan times.
     */
    fun putPalletInfo(token: String, id: String, location: Location, callback: Callback<Item>, timeMs: Long? = null, utcTimeMs: Long? = null) =
            getLocationRequest(token, location, timeMs, utcTimeMs)
                    .putPalletInfo(id, PalletTracking(true))
                    .enqueue(callback)


    fun getVerificationInfo(token: String, tagId: String, callback: Callback<VerificationModel>) =
            getAuthorRequest(token)
                    .getVerificationInfo(tagId)
                    .enqueue(callback)


    /**
     * Builds an absolute URL rather than a relative path: with part abc it is the server url
     * followed by supply-flow/items/abc. The location only decides which request builder carries
     * it.
     */
    fun getTestScreenItem(token: String, urlPathPart: String, location: Location?, callback: Callback<Item>) =
            (App.selectedServer.url + urlPath + "items" + "/" + urlPathPart).let {
                if (location == null)
                    getAuthorRequest(token)
                            .getTestScreenItem(it)
                else
                    getLocationRequest(token, location)
                            .getTestScreenItem(it)
            }.enqueue(callback)


    fun sendItemReport(token: String, itemId: String, callback: Callback<BaseResponseModel>) =
            getAuthorRequest(token)
                    .sendItemReport(itemId)
                    .enqueue(callback)

    fun sendFeedback(token: String, itemId: String, feedback: Feedback, callback: Callback<BaseResponseModel>) =
            getAuthorRequest(token)
                    .sendFeedback(itemId, feedback)
                    .enqueue(callback)

    fun getSearchItems(token: String, query: String, callback: Callback<LibrarySearch>) =
            getAuthorRequest(token)
                    .getSearchItems(query)
                    .enqueue(callback)


    fun getSearchProducts(token: String, query: String, callback: Callback<ArrayList<ProductSearch>>) =
            getAuthorRequest(token)
                    .getSearchProducts(query)
                    .enqueue(callback)

    /**
     * Sends the item type's shortName as the filter rather than the enum itself.
     */
    fun getTagTemplates(token: String, query: String, itemType: Item.ItemType, callback: Callback<ArrayList<TagTemplate>>) =
            getAuthorRequest(token)
                    .getTagTemplates(query, itemType.shortName)
                    .enqueue(callback)

    fun getAggregationItem(token: String, itemId: String, callback: Callback<AggregationItem>) =
            getAuthorRequest(token)
                    .getAggregationItem(itemId)
                    .enqueue(callback)

    fun putLibraryProperties(token: String, productId: String, properties: LibraryProperties, callback: Callback<BaseResponseModel>) =
            getAuthorRequest(token)
                    .putLibraryProperties(productId, properties)
                    .enqueue(callback)


    fun addToLibrary(token: String, addToLibraryModel: AddToLibraryModel, callback: Callback<BaseResponseModel>) =
            getAuthorRequest(token)
                    .addToLibrary(addToLibraryModel)
                    .enqueue(callback)


    /**
     * When productId is null, no request is made and the callback is never invoked.
     */
    fun removeFromLibrary(token: String, productId: String?, addToLibraryModel: AddToLibraryModel, callback: Callback<BaseResponseModel>) {
        productId?.let {
            getAuthorRequest(token)
                    .removeFromLibrary(productId, addToLibraryModel)
                    .enqueue(callback)
        }
    }

    /**
     * A non-null location takes precedence, and enhancedLocation is then ignored; enhancedLocation
     * is sent on the author request only when there is no location.
     */
    fun aggregateContainer(token: String, aggregatedContainer: AggregatedContainer, location: Location? = null, enhancedLocation: EnhancedLocation? = null, callback: Callback<BaseResponseModel>) {
        location?.let {
            getLocationRequest(token, location)
                    .aggregateContainer(aggregatedContainer)
                    .enqueue(callback)
        } ?: run {
            getAuthorRequest(token, enhancedLocation)
                    .aggregateContainer(aggregatedContainer)
                    .enqueue(callback)
        }
    }


    fun aggregateDestination(token: String, aggregatedDestinations: AggregatedDestinations, callback: Callback<AggregatedDestinationsResponse>) =
            getAuthorRequest(token)
                    .aggregateDestinations(aggregatedDestinations)
                    .enqueue(callback)


    /**
     * Creates a fresh helper for each call, so the counters and results of one batch never mix
     * with another.
     */
    fun putItemList(token: String, list: ArrayList<OfflineScan>, callback: OnItemListResponseCallback) {
        MultipleItemRequestHelper(token, list, callback).doMultipleRequest()
    }

    fun getSearchByPhotoItems(token: String, photo: FindByPhotoModel, callback: Callback<LibrarySearch>) =
            getAuthorRequest(token)
                    .getSearchByPhotoItems(photo)
                    .enqueue(callback)


    /**
     * Combines every configured assignment into one AggregationAssociation and sends it in a
     * single request. Each part is set only when its config value is present; if none is present,
     * the association is sent with no parts set.
     */
    fun assignResultTagData(token: String, config: AggregationConfig, callback: Callback<BaseResponseModel>) {

        val aggregationAssociation = AggregationAssociation()

        config.palletId?.let {
            aggregationAssociation.aggregateToPallet = AggregatedContainer().apply {
                type = Item.ItemType.PALLET
                containerId = it
                // Keeps only non-null, non-empty item ids, so ids a, null and an empty string
                // yield just a; each part below applies the same filter.
                itemsIds = config.itemList.filter { !it.itemId.isNullOrEmpty() }.map { it.itemId!! }
            }
        }

        config.boxId?.let {
            aggregationAssociation.aggregateToBox = AggregatedContainer().apply {
                type = Item.ItemType.BOX
                containerId = it
                itemsIds = config.itemList.filter { !it.itemId.isNullOrEmpty() }.map { it.itemId!! }
            }
        }

        // Destinations are included depending on whether the list is empty, not on whether a value
        // is null.
        if (config.destinationIsoList.isNotEmpty()) {
            aggregationAssociation.assignToSpecificDestinations = AggregatedDestinations().apply {
                itemsIds = config.itemList.filter { !it.itemId.isNullOrEmpty() }.map { it.itemId!! }
                destinations = config.destinationIsoList
            }
        }

        config.tagTemplate?.let {
            aggregationAssociation.assignTagTemplate = ItemDataAssignment().apply {
                itemsIds = config.itemList.filter { !it.itemId.isNullOrEmpty() }.map { it.itemId!! }
                // Only the template's id is sent, not the template itself.
                dataTemplateId = it.id
            }
        }

        config.assignedProductId?.let {
            aggregationAssociation.assignProductProfile = ProductAssignment().apply {
                itemsIds = config.itemList.filter { !it.itemId.isNullOrEmpty() }.map { it.itemId!! }
                productId = it
            }
        }


        getAuthorRequest(token)
                .assignTag(aggregationAssociation)
                .enqueue(callback)
    }


    // Sends every offline scan and reports the collected results once all requests have finished
    inner class MultipleItemRequestHelper(private val token: String, private val list: ArrayList<OfflineScan>, private val callback: OnItemListResponseCallback) {
        /**
         * Counts HTTP responses, both successful and error ones; transport failures go to
         * failureCount instead.
         */
        private var responseCount: Int = 0
        /**
         * Scans without an itemId are never sent, so they are left out of the total that both
         * completion checks compare against.
         */
        private val requestCount: Int = list.count { it.itemId != null }
        /**
         * Entries are added in the order responses arrive, not in the order of the input list.
         */
        private val itemList by lazy { ArrayList<OfflineScan>() }

        private fun onResponse(scanningTime: Long, response: Response<Item>) {
            responseCount++
            OfflineScan().apply {
                this.scanningTime = scanningTime
                // A non-successful status still counts as a response: it is recorded as a failed
                // scan with the error body's message and stays in the delivered list.
                if (response.isSuccessful) {
                    item = response.body()
                } else {
                    isFailureScan = true
                    reason = FormatUtil.getErrorMessage(response.errorBody())
                }

            }.run {
                itemList.add(this)
            }

            // Completion is reached when responses plus transport failures equal the number of requests sent.
            // Example: 3 scans giving 2 responses and 1 failure deliver a list of 2 entries.
            if (responseCount + failureCount == requestCount) {
                callback.onResponse(itemList)
            }
        }

        private var failureCount: Int = 0

        /**
         * If every request failed in transport, the batch reports onFailure; otherwise, when the
         * last outstanding call ends, the partial list goes to onResponse. Example: 3 requests
         * with 3 failures call onFailure, while 1 response and 2 failures deliver a list of 1.
         */
        private fun onFailure() {
            failureCount++
            if (failureCount == requestCount) {
                callback.onFailure()
            } else if (responseCount + failureCount == requestCount) {
                callback.onResponse(itemList)
            }
        }

        /**
         * Each callback captures its own scan's scanningTime, so every result keeps its time
         * whatever order the results arrive in.
         */
        private fun getItemListCallback(scanningTime: Long) = object : Callback<Item> {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                this@MultipleItemRequestHelper.onResponse(scanningTime, response)
            }

            override fun onFailure(call: Call<Item>, t: Throwable) {
                this@MultipleItemRequestHelper.onFailure()
            }
        }


        fun doMultipleRequest() {
            // With nothing to send, the empty list is delivered at once, since no callback would
            // ever reach the completion checks.
            if (requestCount == 0) callback.onResponse(itemList)
            list.forEach {
                it.itemId?.let { code ->
                    if (it.isSupplyTacking) {
                        // Supply-tracking scans with both coordinates go through putPalletInfo
                        // with a location built from them. Without coordinates, they fall back to
                        // putItem carrying only the enhanced location.
                        if (it.latitude != null && it.longitude != null) {
                            val dummyLocation = FormatUtil.getDummyLocation(it.latitude!!, it.longitude!!)
                            putPalletInfo(token, code, dummyLocation, getItemListCallback(it.scanningTime), it.scanningTime, it.scanningTimeUtc)
                        } else {
                            putItem(token, code, null, it.enhancedLocation, getItemListCallback(it.scanningTime), it.scanningTime, it.scanningTimeUtc)
                        }
                    } else {
                        // Other scans always go through putItem; if the built location is null,
                        // putItem sends the author request with the enhanced location instead.
                        val dummyLocation = FormatUtil.getDummyNullableLocation(it.latitude, it.longitude)
                        putItem(token, code, dummyLocation, it.enhancedLocation, getItemListCallback(it.scanningTime), it.scanningTime, it.scanningTimeUtc)
                    }
                }
            }
        }
    }

    interface OnItemListResponseCallback {
        fun onResponse(list: ArrayList<OfflineScan>)
        /**
         * The default does nothing, so implementers that ignore a total failure need only provide
         * onResponse.
         */
        fun onFailure() {}
    }


    /**
     * The AuditModel variant always sends the location-bearing request, without the scan times the
     * other putItem accepts.
     */
    override fun putItem(token: String, tagId: String, location: Location, callback: Callback<Item>) = getLocationRequest(token, location).putItem(tagId).enqueue(callback)

    /**
     * Fulfils the AuditModel contract by fetching the hidden-tags list on an author request.
     */
    override fun fetchItemList(token: String, callback: Callback<ArrayList<HiddenTagItem>>) = (getAuthorRequest(token)).fetchHiddenTagsList().enqueue(callback)

    /**
     * Returns ItemApi as the interface class for the Server base.
     */
    override fun initRetrofitClass() = ItemApi::class.java
}
