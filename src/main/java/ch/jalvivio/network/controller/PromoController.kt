/*
 * Loads the promotional messages and marks some of them as watched, both with the session token.
 * Each call is enqueued and answered on the caller's callback.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.PromoItem
import ch.jalvivio.model.WatchedMessagesModel
import ch.jalvivio.network.api.PromoApi
import retrofit2.Callback

/**
 * Promotional messages and their watched state.
 */
class PromoController : Server<PromoApi>() {

    override fun setUrlPath() {
        urlPath = "promo-service/"
    }

    fun getPromoList(token: String, c: Callback<ArrayList<PromoItem>>) {
        getAuthorRequest(token).getPromoList().enqueue(c)
    }

    fun setWatchedPromoItems(token: String, messageIds: ArrayList<String>, c: Callback<BaseResponseModel>) {
        // The ids are wrapped in WatchedMessagesModel, the body this endpoint takes; an empty list
        // is sent as it is.
        getAuthorRequest(token).setWatchedPromoItems(WatchedMessagesModel(messageIds)).enqueue(c)
    }

    override fun initRetrofitClass(): Class<PromoApi> {
        return PromoApi::class.java
    }

    companion object {
        private var controller: PromoController? = null

        fun getInstance(): PromoController {
            // Created on the first call and shared afterwards.
            if (controller == null)
                controller = PromoController()
            return controller!!
        }
    }
}
