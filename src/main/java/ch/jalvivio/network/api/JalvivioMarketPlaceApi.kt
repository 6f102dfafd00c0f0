/*
 * A single POST whose leading slash resolves from the host root, ignoring any path in the base
 * URL.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.Customer
import retrofit2.Call
import retrofit2.http.POST

interface JalvivioMarketPlaceApi {
    @POST("/api/v1/marketplace/auth/customer-secret")
    fun getUserUuid(): Call<Customer>
}
