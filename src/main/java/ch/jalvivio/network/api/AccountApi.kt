/*
 * Retrofit calls for the account profile and its settings: read, replace or delete the profile,
 * and read or write the settings. Each returned Call sends nothing until execute() or enqueue() is
 * run on it.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.Profile
import ch.jalvivio.model.ProfileSettings
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST

interface AccountApi {
    @GET("account/profile")
    fun getProfile(): Call<Profile>

    @DELETE("account/profile")
    fun deleteProfile(): Call<Profile>

    @POST("account/profile")
    fun updateProfile(@Body profile: Profile): Call<Profile>

    @GET("account/profile/settings")
    fun getProfileSettings(): Call<ProfileSettings>

    @POST("account/profile/settings")
    fun updateProfileSettings(@Body profileSettings: ProfileSettings): Call<ProfileSettings>
}
