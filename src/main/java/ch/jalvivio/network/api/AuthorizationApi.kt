/*
 * Retrofit calls for signing in and out, registration, one-time codes, password recovery, social
 * sign-in and push-token upload. Most of them return a BaseResponseModel, while both login calls
 * return an Owner and register returns a User.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.Owner
import ch.jalvivio.model.RefreshTokenModel
import ch.jalvivio.model.SocialUser
import ch.jalvivio.model.User
import ch.jalvivio.model.UsernameModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AuthorizationApi {

    /**
     * Only this call sets the JSON Content-Type explicitly; the other calls leave it to whatever
     * the configured body converter sets.
     */
    @Headers("Content-Type: application/json")
    @POST("login")
    fun login(@Body loginCredential: LoginCredential): Call<Owner>

    @POST("logout")
    fun logout(@Body logoutModel: LoginCredential): Call<BaseResponseModel>

    @POST("register")
    fun register(@Body user: User): Call<User>

    @POST("register/otp")
    fun getOtpPassword(@Body user: User): Call<BaseResponseModel>

    @POST("register/pwd-recovery")
    fun getRestoreCode(@Body username: UsernameModel): Call<BaseResponseModel>

    /**
     * Both values go into one path segment joined by a literal '&', not into query parameters, so
     * an empty value leaves that side of the '&' blank.
     */
    @GET("register/pwd-recovery/validate/{email}&{code}")
    fun checkCode(@Path("email") email: String, @Path("code") code: String): Call<BaseResponseModel>

    @PUT("register/pwd-recovery/validate/{code}")
    fun changePassword(@Path("code") code: String, @Body newPassword: UsernameModel): Call<BaseResponseModel>

    @POST("login/social")
    fun socialLogin(@Body socialUser: SocialUser): Call<Owner>

    @POST("fcm-token")
    fun updateFcmToken(@Body refreshTokenModel: RefreshTokenModel): Call<BaseResponseModel>

    @GET("login/validation/privacy-policy")
    fun checkPolicyAgreement(): Call<BaseResponseModel>
}
