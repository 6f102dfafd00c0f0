/*
 * Loads one shop product by its marketplace id and hands it to the caller's callback; ItemActivity
 * shows its formatted price and awards.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.MarketPlaceProduct
import ch.jalvivio.network.api.MarketPlaceApi
import retrofit2.Callback

/**
 * The partner shop's product data (price, currency, awards).
 */
class MarketPlaceController : Server<MarketPlaceApi>() {

    override fun setUrlPath() {
        // Empty prefix, where the service controllers set a path such as "review-service/".
        urlPath = ""
    }

    fun getMarketPlaceProduct(marketplaceId: String, c: Callback<MarketPlaceProduct>) {
        // getRequest: no session token is passed for this call.
        getRequest().getMarketPlaceProduct(marketplaceId).enqueue(c)
    }

    override fun initRetrofitClass(): Class<MarketPlaceApi> {
        return MarketPlaceApi::class.java
    }

    companion object {
        private var controller: MarketPlaceController? = null

        fun getInstance(): MarketPlaceController {
            if (controller == null)
                controller = MarketPlaceController()
            return controller!!
        }
    }
}
