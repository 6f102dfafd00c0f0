/*
 * Wraps the authorization network calls for password login, social login, logout, sign-up and the
 * policy check, and keeps the signed-in session in local storage. Both login paths hand the
 * controller's result to the caller's callback first; then, only on a successful response with a
 * body, writeUserData stores the token, email, user info, organization data and display names
 * through SharedManager. Logout clears those stored values and the in-memory Owner.instance on any
 * HTTP response, but not on a transport failure. Callers obtain the shared instance through
 * getInstance.
 */
package ch.jalvivio.service

import android.content.Context

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.Owner
import ch.jalvivio.model.SocialUser
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.AuthorizationController
import ch.jalvivio.network.listener.HttpResponseListener
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthenticationService {

    companion object {
        private var service: AuthenticationService? = null
        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        fun getInstance(): AuthenticationService {
            if (service == null) {
                service = AuthenticationService()
            }

            return service!!
        }
    }

    fun executeLogin(context: Context, credential: LoginCredential, callback: Callback<Owner>){
        AuthorizationController.getInstance().login(credential, object : Callback<Owner> {
            override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                // The caller is notified before writeUserData runs, so code inside the caller's
                // onResponse cannot yet read the new token or user from SharedManager.
                callback.onResponse(call, response)

                if (response.isSuccessful) {
                    // An error status or an empty body skips persistence entirely, though the
                    // caller has already received the response.
                    response.body()?.let { writeUserData(context, it) }
                }
            }

            override fun onFailure(call: Call<Owner>, t: Throwable) {
                // Transport failures are passed through unchanged and nothing is stored or
                // cleared.
                callback.onFailure(call, t)
            }

        })
    }

    /**
     * The email is sent as the credential's username; privacyPolicyConfirmed stays null unless the
     * caller passes a value.
     */
    fun executeLogin(context: Context, email: String, password: String, fcmToken: String?, privacyPolicyConfirmed: Boolean? = null, callback: Callback<Owner>) {
        val credential = LoginCredential()
            .apply {
                username = email
                this.password = password
                this.fcmToken = fcmToken
                this.privacyPolicyConfirmed = privacyPolicyConfirmed
            }
        return executeLogin(context, credential, callback)
    }

    fun executeSocialLogin(context: Context, socialUser: SocialUser, callback: Callback<Owner>) {
        AuthorizationController.getInstance().socialLogin(socialUser, object : Callback<Owner>{

            override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                callback.onResponse(call, response)
                // Same order as password login: the caller first, then storage on success with a
                // non-null body.
                if (response.isSuccessful)
                    response.body()?.let { writeUserData(context, it) }
            }

            override fun onFailure(call: Call<Owner>, t: Throwable) {
                callback.onFailure(call, t)
            }
        })
    }

    private fun writeUserData(context: Context, owner: Owner) {
        SharedManager.writeToken(context, owner.token)

        // Prefers the account username and falls back to the contact email; both are null when
        // owner.user is null, and that null is written as is.
        val email = owner.user?.username ?: owner.user?.contact?.email
        SharedManager.writeEmail(context, email)

        SharedManager.writeUserInfo(context, owner.user)

        val username: String?
        val fullname: String?
        if (owner.user?.hasAnyAppAccess(User.AppAccess.SUPPLY_TRACKING) == true) {
            SharedManager.writeOrganizationData(context, owner.user?.organization)

            username = owner.user?.organization?.name
            fullname = owner.user?.organization?.name
        } else {
            // Writing null overwrites organization data left by a previously signed-in
            // supply-tracking account.
            SharedManager.writeOrganizationData(context, null)

            username = owner.user?.contact?.firstname
            fullname = FormatUtil.getFullname(owner.user?.contact?.firstname, owner.user?.contact?.lastname)
        }

        SharedManager.writeUsername(context, username)
        SharedManager.writeFullUsername(context, fullname)

        // Runs once per successful login, whichever login path was used.
        SharedManager.incrementSignedAppLaunchCount(context)
    }

    fun executeLogout(token: String, logoutModel: LoginCredential, context: Context, callback: HttpResponseListener<BaseResponseModel?>) {
        AuthorizationController.getInstance().logout(token, logoutModel, object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                // The local session is cleared before the status code is checked, so the user is
                // signed out locally even when the server answers with an error.
                Owner.instance = null
                SharedManager.removeToken(context)
                SharedManager.removeUsername(context)
                SharedManager.removeFullUsername(context)
                SharedManager.writeUserInfo(context, null)

                when (response.code()) {
                    // 401 is reported as a positive result just like 200, with a null body; any
                    // other code has its error body parsed into the negative result.
                    200, 401 -> callback.onPositiveResult(response.code(), null)
                    else -> callback.onNegativeResult(FormatUtil.getErrorResponse(response.errorBody()))
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                // On a transport failure the stored token and user data remain in place.
                callback.onError(t)
            }
        })
    }

    fun executeSignUp(user: User, privacyPolicyConfirmed: Boolean? = null, callback: Callback<User>) {
        // Mutates the passed User; the default null overwrites any value the caller had already
        // set on it.
        user.privacyPolicyConfirmed = privacyPolicyConfirmed
        AuthorizationController.getInstance().register(user, callback)
    }

    fun checkPolicyAgreement(token: String, callback: Callback<BaseResponseModel>) {
        // Pure pass-through: the result is neither inspected nor stored here.
        AuthorizationController.getInstance().checkPolicyAgreement(token, callback)
    }
}
