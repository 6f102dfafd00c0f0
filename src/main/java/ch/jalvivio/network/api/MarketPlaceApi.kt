/*
 * Fetches one marketplace product by its id, which is URL-encoded into the path under
 * store/api/products.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.MarketPlaceProduct
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface MarketPlaceApi {
    @GET("store/api/products/{marketplace_id}")
    fun getMarketPlaceProduct(@Path("marketplace_id") marketplaceId: String): Call<MarketPlaceProduct>
}
