/*
 * Wraps the account service's profile and settings calls. Each method builds a request through the
 * Server base with the session token and enqueues it, so the answer arrives later on the given
 * Retrofit callback. Nothing is cached here; callers keep the results.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.Profile
import ch.jalvivio.model.ProfileSettings
import ch.jalvivio.network.api.AccountApi
import retrofit2.Callback

/**
 * The user's profile and settings.
 */
class AccountController : Server<AccountApi>() {

    override fun setUrlPath() {
        // Prefix for this service's endpoints, set through the base class hook.
        urlPath = "account-service/"
    }

    fun getProfile(token: String, c: Callback<Profile>) {
        getAuthorRequest(token).getProfile().enqueue(c)
    }

    fun deleteProfile(token: String, c: Callback<Profile?>) {
        getAuthorRequest(token).deleteProfile().enqueue(c)
    }

    /**
     * With serializeNulls, fields set to null are sent as null instead of being left out.
     */
    fun updateProfile(token: String, profile: Profile, serializeNulls: Boolean, c: Callback<Profile>) {
        // serializeNulls is handed to the request builder for this call only; the other calls use
        // its default.
        getAuthorRequest(token, serializeNulls = serializeNulls).updateProfile(profile).enqueue(c)
    }

    fun getProfileSettings(token: String, c: Callback<ProfileSettings>) {
        getAuthorRequest(token).getProfileSettings().enqueue(c)
    }

    fun updateProfileSettings(token: String, profileSettings: ProfileSettings, c: Callback<ProfileSettings>) {
        getAuthorRequest(token).updateProfileSettings(profileSettings).enqueue(c)
    }

    override fun initRetrofitClass(): Class<AccountApi> {
        return AccountApi::class.java
    }

    companion object {
        private var controller: AccountController? = null

        /**
         * Created on the first call and reused afterwards, so all screens share one controller.
         */
        fun getInstance(): AccountController {
            if (controller == null)
                controller = AccountController()
            return controller!!
        }
    }
}
