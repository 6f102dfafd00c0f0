/*
 * Loads one organization by id with the session token; the answer arrives on the caller's
 * callback.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.Organization
import ch.jalvivio.network.api.OrganizationApi
import retrofit2.Callback

/**
 * The organization of a supply-chain user, with its app configuration.
 */
class OrganizationController : Server<OrganizationApi>() {

    override fun setUrlPath() {
        urlPath = "organization/"
    }

    fun getOrganizationInfo(token: String, organizationId: String, c: Callback<Organization>) {
        // Its Config holds the custom field definitions by item type and the incentives settings.
        getAuthorRequest(token).getOrganizationInfo(organizationId).enqueue(c)
    }

    override fun initRetrofitClass(): Class<OrganizationApi> {
        return OrganizationApi::class.java
    }

    companion object {
        private var controller: OrganizationController? = null

        fun getInstance(): OrganizationController {
            // Created on the first call and shared afterwards.
            if (controller == null)
                controller = OrganizationController()
            return controller!!
        }
    }
}
