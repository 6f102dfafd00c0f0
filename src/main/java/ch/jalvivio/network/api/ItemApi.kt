/*
 * Retrofit calls for product items: text and photo search, tag templates and hidden tag readings,
 * item lookups and updates, batch and verification data, the user's library, feedback and reports,
 * and the container hierarchy with tag assignments. Several methods share one endpoint and differ
 * only in the body they send. Three PUTs go to items/{id}, and two PUTs go to hierarchy, which
 * also expect different response types.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.BatchInfo
import ch.jalvivio.model.DocgModel
import ch.jalvivio.model.Feedback
import ch.jalvivio.model.FindByPhotoModel
import ch.jalvivio.model.HiddenTagItem
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryProperties
import ch.jalvivio.model.LibrarySearch
import ch.jalvivio.model.PalletTracking
import ch.jalvivio.model.UpdateLocationModel
import ch.jalvivio.model.VerificationModel
import ch.jalvivio.model.aggregation.AggregatedContainer
import ch.jalvivio.model.aggregation.AggregatedDestinations
import ch.jalvivio.model.aggregation.AggregatedDestinationsResponse
import ch.jalvivio.model.aggregation.AggregationAssociation
import ch.jalvivio.model.aggregation.AggregationItem
import ch.jalvivio.model.aggregation.ProductSearch
import ch.jalvivio.model.aggregation.TagTemplate
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ItemApi {

    @GET("products/autocomplete-search")
    fun getSearchItems(@Query("q") query: String): Call<LibrarySearch>


    /**
     * Both query values are URL-encoded and appended, for example
     * items/tag-data/templates?q=abc&itemType=xyz.
     */
    @GET("items/tag-data/templates")
    fun getTagTemplates(@Query("q") query: String, @Query("itemType") itemType: String): Call<ArrayList<TagTemplate>>


    @GET("products/search/assignment")
    fun getSearchProducts(@Query("q") query: String): Call<ArrayList<ProductSearch>>


    @GET("user/hidden-tag-readings")
    fun fetchHiddenTagsList(): Call<ArrayList<HiddenTagItem>>

    @POST("products/search-by-photo")
    fun getSearchByPhotoItems(@Body photo: FindByPhotoModel): Call<LibrarySearch>

    @GET
    fun getTestScreenItem(@Url url: String): Call<Item>

    @GET("items/{id}")
    fun getLastDistributor(@Path("id") id: String): Call<Item>

    @PUT("items/{id}")
    @Headers("Content-Type: application/json")
    fun putItem(@Path("id") id: String): Call<Item>

    @PUT("items/{id}")
    fun putPalletInfo(@Path("id") id: String, @Body palletTracking: PalletTracking): Call<Item>

    /**
     * When Kotlin code calls this without a second argument, a fresh DocgModel() is built and
     * sent. Java callers must pass one explicitly.
     */
    @PUT("items/{id}")
    fun putDocgItem(@Path("id") id: String, @Body docgModel: DocgModel = DocgModel()): Call<Item>

    @PUT("update-event-location/{eventId}")
    fun updateItemLocation(@Path("eventId") id: String, @Body newLocation: UpdateLocationModel): Call<BaseResponseModel>

    @GET("batches/public/{batch_id}")
    fun getBatchInfo(@Path("batch_id") batchId: String): Call<BatchInfo>

    @GET("items/{tag_id}/verification")
    fun getVerificationInfo(@Path("tag_id") tagId: String): Call<VerificationModel>

    @POST("user/library")
    fun addToLibrary(@Body addToLibraryModel: AddToLibraryModel): Call<BaseResponseModel>

    @HTTP(method = "DELETE", path = "user/library/by-product/{productId}", hasBody = true)
    fun removeFromLibrary(
        @Path("productId") productId: String,
        @Body addToLibraryModel: AddToLibraryModel
    ): Call<BaseResponseModel>

    @PUT("user/library/{productId}")
    fun putLibraryProperties(
        @Path("productId") productId: String,
        @Body properties: LibraryProperties
    ): Call<BaseResponseModel>

    @POST("items/{itemId}/feedback")
    fun sendFeedback(@Path("itemId") itemId: String, @Body feedback: Feedback): Call<BaseResponseModel>

    @PUT("items/{itemId}/report")
    fun sendItemReport(@Path("itemId") itemId: String): Call<BaseResponseModel>

    @PUT("hierarchy")
    fun aggregateContainer(@Body aggregatedContainer: AggregatedContainer): Call<BaseResponseModel>

    /**
     * This uses the same endpoint as aggregateContainer, but the reply is parsed as
     * AggregatedDestinationsResponse instead of BaseResponseModel.
     */
    @PUT("hierarchy")
    fun aggregateDestinations(@Body aggregatedDestinations: AggregatedDestinations): Call<AggregatedDestinationsResponse>

    @POST("tag-assignments")
    fun assignTag(@Body body: AggregationAssociation): Call<BaseResponseModel>

    @GET("tag-assignments/{itemId}")
    fun getAggregationItem(@Path("itemId") itemId: String): Call<AggregationItem>
}
