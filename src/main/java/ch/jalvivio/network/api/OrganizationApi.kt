/*
 * Fetches an Organization by id from organization-info/{organizationId}, with the id encoded into
 * that path segment.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.Organization
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface OrganizationApi {

    @GET("organization-info/{organizationId}")
    fun getOrganizationInfo(@Path("organizationId") organizationId: String): Call<Organization>
}
