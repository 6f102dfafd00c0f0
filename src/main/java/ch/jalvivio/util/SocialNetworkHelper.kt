/*
 * Wraps Google and Facebook sign-in for a screen and turns either provider's result into one
 * backend social login. The host calls googleSignIn or facebookSignIn and must forward its
 * onActivityResult here. Google results are read directly. Facebook results go through the
 * CallbackManager to the callback registered in init. Both paths fill the shared socialUser and
 * meet in doLoginRegister, which asks for an email through a dialog when the provider gave none
 * and then posts through AuthenticationService. The server's answer goes to loginCallback on
 * success or to onCancelCallback otherwise, so setSocialLoginCallback should be called before
 * sign-in starts.
 */
package ch.jalvivio.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentManager

import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Owner
import ch.jalvivio.model.SocialUser
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.dialog.EmailInputDialog
import ch.jalvivio.ui.dialog.EmailReadyCallback

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context must be an Activity for sign-in, snack bars and the email dialog, and
 * fragmentManager is needed only for that dialog. A null onCancelCallback drops every failure
 * without notice.
 */
class SocialNetworkHelper(private val context: Context, private val fragmentManager: FragmentManager? = null, val onCancelCallback: OnCancelCallback? = null) : EmailReadyCallback {

    companion object {
        private const val TAG_SOCIAL_NETWORK = "social_network"

        private const val REQUEST_CODE_GOOGLE = 0
        /**
         * Both codes are matched in onActivityResult, and results carrying any other request code
         * are ignored there.
         */
        private const val REQUEST_CODE_FACEBOOK = 64206

        private const val GOOGLE_EXTRA_KEY_STATUS = "googleSignInStatus"
        /**
         * These status codes are read from a failed Google result in handleGoogleFailed, and every
         * other code gets the generic error message.
         */
        private const val GOOGLE_STATUS_NO_CONNECTION = 7
        private const val GOOGLE_STATUS_DISMISSED = 12501

        /**
         * These are the Facebook read permissions requested at login, and the email key is also
         * the JSON field read from the Graph response.
         */
        private const val FACEBOOK_DATA_PROFILE = "public_profile"
        private const val FACEBOOK_DATA_EMAIL = "email"
    }

    /**
     * Receives Facebook activity results from onActivityResult and dispatches them to the callback
     * registered in init.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Whichever provider last succeeded fills this object, and it is sent as is; this class
     * overwrites its fields per login instead of creating a new one.
     */
    internal var socialUser: SocialUser = SocialUser()
    private val authenticationService: AuthenticationService = AuthenticationService()
    /**
     * Receives the Owner after a successful backend login. It stays null until
     * setSocialLoginCallback is called, and a success is dropped in the meantime.
     */
    private var loginCallback: GenericCallback<Owner>? = null

    // Configure sign-in to request the user's ID, email address, and basic profile. ID and basic profile are included in DEFAULT_SIGN_IN
    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("GOOGLE_WEB_CLIENT_ID_PLACEHOLDER")
            .requestEmail()
            .build()

    init {
        // Every construction registers with the LoginManager singleton, which ties Facebook login
        // results to this instance's callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, getFacebookCallback())
    }

    /**
     * EmailInputDialog calls this with the typed address, which fills the missing provider email
     * before the login is sent with no privacy confirmation.
     */
    override fun onEmailReady(email: String) {
        socialUser.username = email
        executeSocialLogin()
    }

    /**
     * This must be forwarded from the host's onActivityResult.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GOOGLE -> {
                // The Intent must be non-null here, because data!! throws otherwise. A null or
                // unsuccessful result goes to handleGoogleFailed.
                val result: GoogleSignInResult? = Auth.GoogleSignInApi.getSignInResultFromIntent(data!!)
                Log.d(TAG_SOCIAL_NETWORK, "Result status - (${result?.status?.statusCode}) ${result?.status?.statusMessage}")
                if (result != null && result.isSuccess) {
                    // The same Intent is read again as a Task so that handleGoogleLogin can pull
                    // out the account or its ApiException.
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    handleGoogleLogin(task)
                } else {
                    handleGoogleFailed(data)
                }
            }
            REQUEST_CODE_FACEBOOK -> {
                // The Facebook SDK takes the result and then calls onSuccess, onCancel or onError
                // on the callback from getFacebookCallback.
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun facebookSignIn() {
        // Without an Activity context nothing happens and nothing is logged.
        if (context is Activity) {
            LoginManager.getInstance().logInWithReadPermissions(context, listOf(FACEBOOK_DATA_PROFILE, FACEBOOK_DATA_EMAIL))
        }
    }

    fun googleSignIn() {
        if (context is Activity) {
            val client = GoogleSignIn.getClient(context, gso)
            val signInIntent = client.signInIntent
            // The result comes back through the host's onActivityResult with REQUEST_CODE_GOOGLE.
            context.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE)
        } else Log.e(TAG_SOCIAL_NETWORK, "Error - Context isn't activity")
    }

    /**
     * Only the local provider sessions are signed out; this method doesn't contact the backend.
     */
    fun socialSignOut() {
        facebookSignOut()
        googleSignOut()
    }

    fun setSocialLoginCallback(callback: GenericCallback<Owner>) {
        loginCallback = callback
    }

    /**
     * Each call overwrites privacyPolicyConfirmed, so the default null clears an earlier
     * confirmation. After a 403, the same socialUser can be resent with true.
     */
    fun executeSocialLogin(isPrivacyConfirmed: Boolean? = null) {
        socialUser.privacyPolicyConfirmed = isPrivacyConfirmed
        authenticationService.executeSocialLogin(context, socialUser, getSocialLoginCallback())
    }

    private fun facebookSignOut() {
        LoginManager.getInstance().logOut()
    }

    private fun googleSignOut() {
        val client = GoogleSignIn.getClient(context, gso)
        client.signOut()
    }

    /**
     * A missing extra or status gives a null code, which falls to the generic branch. A dismissed
     * dialog calls onCanceled with no message.
     */
    private fun handleGoogleFailed(data: Intent?) {
        // Bundle, which contain information about login error in context
        val googleSignInStatus = data?.extras?.get(SocialNetworkHelper.GOOGLE_EXTRA_KEY_STATUS) as Status?
        val statusCode = googleSignInStatus?.statusCode
        when (statusCode) {
            SocialNetworkHelper.GOOGLE_STATUS_NO_CONNECTION -> {
                onCancelCallback?.onConnectionFailed()
            }
            SocialNetworkHelper.GOOGLE_STATUS_DISMISSED -> {
                onCancelCallback?.onCanceled()
            }
            else -> {
                onCancelCallback?.onCanceled(context.getString(R.string.social_login_error))
            }
        }
    }

    /**
     * The returned object holds one profileTracker, and all Facebook logins of this helper share
     * it.
     */
    private fun getFacebookCallback(): FacebookCallback<LoginResult> {
        return object : FacebookCallback<LoginResult> {
            private var profileTracker: ProfileTracker? = null
            override fun onSuccess(result: LoginResult) {
                // A ProfileTracker starts tracking when it is created. The Graph request is sent
                // on the first profile change, and the tracker then stops itself.
                if (Profile.getCurrentProfile() == null) {
                    // Wait until the Facebook profile is loaded before requesting user data
                    profileTracker = object : ProfileTracker() {
                        override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                            profileTracker?.stopTracking()
                            getFacebookUserData(result)
                        }
                    }
                } else {
                    getFacebookUserData(result)
                }
            }

            override fun onCancel() {
                Log.e(TAG_SOCIAL_NETWORK, "onCancel")
                onCancelCallback?.onCanceled()
            }

            /**
             * The SDK reports every error here, and this code treats each one as a connection
             * failure whatever its cause.
             */
            override fun onError(error: FacebookException) {
                Log.e(TAG_SOCIAL_NETWORK, "onError", error)
                onCancelCallback?.onConnectionFailed()
            }

            private fun getFacebookUserData(result: LoginResult?) {
                val accessToken = result?.accessToken
                // The callback runs after executeAsync completes. A null response gives a null
                // email, and a missing email field makes getString throw, so username stays null
                // and doLoginRegister asks the user for it.
                val request = GraphRequest.newMeRequest(accessToken) { obj, _ ->
                    socialUser.socialType = "facebook"
                    socialUser.socialToken = accessToken?.token
                    try {
                        socialUser.username = obj?.getString(FACEBOOK_DATA_EMAIL)
                    } catch (e: Exception) {
                        socialUser.username = null
                        Log.d(TAG_SOCIAL_NETWORK, "Failure", e)
                    }

                    doLoginRegister()
                }
                val bundle = Bundle()
                // The Graph response is limited to these fields, but only email is read from it.
                bundle.putString("fields", "id,name,email")
                request.parameters = bundle
                request.executeAsync()
            }
        }
    }

    private fun handleGoogleLogin(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when the task failed, and that failure is reported as
            // a cancellation plus a snack bar.
            val account = completedTask.getResult(ApiException::class.java)
            socialUser.socialType = "google"
            socialUser.username = account?.email
            // The ID token is filled because gso calls requestIdToken.
            socialUser.socialToken = account?.idToken

            doLoginRegister()
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            onCancelCallback?.onCanceled()
            if (context is Activity) SnackBarUtil.show(context, context.getString(R.string.social_login_error), 0, false)
            Log.e(TAG_SOCIAL_NETWORK, "Error " + e.message)
        }
    }

    private fun getSocialLoginCallback(): Callback<Owner> {
        return object : Callback<Owner> {
            override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                // A successful response with an empty body still clears the stored login email,
                // but nobody is notified.
                if (response.isSuccessful) {
                    val owner = response.body()
                    if (owner != null) {
                        loginCallback?.call(owner)
                    }
                    SharedManager.writeLoginEmail(context, null)
                } else if (response.code() == 403) { // Need accept privacy policy
                    onCancelCallback?.onPrivacyPolicyDisagreed()
                } else { // if invalid credentials
                    // Any other HTTP error passes on the message that FormatUtil extracts from the
                    // error body.
                    onCancelCallback?.onCanceled(FormatUtil.getErrorMessage(response.errorBody()))
                }
            }

            /**
             * A request that fails before any HTTP response ends as a cancellation with no
             * message, plus a generic snack bar when the context is an Activity.
             */
            override fun onFailure(call: Call<Owner>, t: Throwable) {
                onCancelCallback?.onCanceled()
                if (context is Activity) SnackBarUtil.show(context, context.getString(R.string.social_login_error), 0, false)
                Log.e(TAG_SOCIAL_NETWORK, "Error - "  + t.message)
            }
        }
    }

    /**
     * Both provider paths end here, and the login is sent only once username is known.
     */
    internal fun doLoginRegister() {
        if (socialUser.username == null) { // until social network can provide at least one identification param
            showEmailInputDialog()
        } else { // social network provide one identification param -> normal login/register process
            executeSocialLogin()
        }
    }

    /**
     * Without an Activity context or a fragmentManager no dialog appears, and the login stops
     * without notice.
     */
    private fun showEmailInputDialog() {
        if (context is Activity) {
            val emailInputDialog = EmailInputDialog(this)
            fragmentManager?.let { emailInputDialog.show(it, "email_dialog") }
        }
    }
}
