/*
 * Fetches the signed-in user's marketplace customer secret with the session token. ItemActivity
 * passes its uuid on when it opens the shop.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.Customer
import ch.jalvivio.network.api.JalvivioMarketPlaceApi
import retrofit2.Callback

/**
 * The customer secret that signs the user in at the partner shop's checkout.
 */
class JalvivioMarketPlaceController : Server<JalvivioMarketPlaceApi>() {

    override fun setUrlPath() {
        // Empty prefix, as in MarketPlaceController, where the service controllers set a path.
        urlPath = ""
    }

    fun getUserUuid(token: String, c: Callback<Customer>) {
        getAuthorRequest(token).getUserUuid().enqueue(c)
    }

    override fun initRetrofitClass(): Class<JalvivioMarketPlaceApi> {
        return JalvivioMarketPlaceApi::class.java
    }

    companion object {
        private var controller: JalvivioMarketPlaceController? = null

        fun getInstance(): JalvivioMarketPlaceController {
            // Created on the first call and shared afterwards.
            if (controller == null)
                controller = JalvivioMarketPlaceController()
            return controller!!
        }
    }
}
