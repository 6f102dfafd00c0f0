/*
 * Reads the promo list and posts which promo messages were watched. The POST and the GET share the
 * same promo path and differ only by HTTP method.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.PromoItem
import ch.jalvivio.model.WatchedMessagesModel
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PromoApi {
    @GET("promo")
    fun getPromoList(): Call<ArrayList<PromoItem>>

    @POST("promo")
    fun setWatchedPromoItems(@Body model: WatchedMessagesModel): Call<BaseResponseModel>
}
