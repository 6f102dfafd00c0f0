/*
 * Sends the sign-up, sign-in, sign-out and password recovery calls, enqueueing each and handing
 * the answer to the caller's callback. Calls made before a session exists use getRequest without a
 * token: login, social login, register, one-time password, restore code, code check and password
 * change. Logout, the messaging token update and the policy check use getAuthorRequest with the
 * session token.
 */
package ch.jalvivio.network.controller

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.LoginCredential
import ch.jalvivio.model.Owner
import ch.jalvivio.model.RefreshTokenModel
import ch.jalvivio.model.SocialUser
import ch.jalvivio.model.User
import ch.jalvivio.model.UsernameModel
import ch.jalvivio.network.api.AuthorizationApi
import retrofit2.Callback

/**
 * Sign-up, sign-in, sign-out and password recovery.
 */
class AuthorizationController : Server<AuthorizationApi>() {

    override fun setUrlPath() {
        urlPath = "auth/"
    }

    fun login(credential: LoginCredential, c: Callback<Owner>) {
        // The answer holds the session token and the user; nothing here stores it.
        getRequest().login(credential).enqueue(c)
    }

    fun socialLogin(socialUser: SocialUser, c: Callback<Owner>) {
        getRequest().socialLogin(socialUser).enqueue(c)
    }

    fun logout(token: String, logoutModel: LoginCredential, c: Callback<BaseResponseModel>) {
        getAuthorRequest(token).logout(logoutModel).enqueue(c)
    }

    fun register(user: User, c: Callback<User>) {
        getRequest().register(user).enqueue(c)
    }

    fun getOtpPassword(user: User, c: Callback<BaseResponseModel>) {
        getRequest().getOtpPassword(user).enqueue(c)
    }

    /**
     * Recovery runs in three calls: getRestoreCode with the e-mail in UsernameModel, then
     * checkCode with that e-mail and the received code, then changePassword with the code and the
     * new password in UsernameModel.
     */
    fun getRestoreCode(username: UsernameModel, c: Callback<BaseResponseModel>) {
        getRequest().getRestoreCode(username).enqueue(c)
    }

    fun checkCode(email: String, code: String, c: Callback<BaseResponseModel>) {
        getRequest().checkCode(email, code).enqueue(c)
    }

    fun changePassword(code: String, newPassword: UsernameModel, c: Callback<BaseResponseModel>) {
        getRequest().changePassword(code, newPassword).enqueue(c)
    }

    fun updateFcmToken(token: String, model: RefreshTokenModel, c: Callback<BaseResponseModel>) {
        // Sends the device's messaging token in RefreshTokenModel, under the session token.
        getAuthorRequest(token).updateFcmToken(model).enqueue(c)
    }

    fun checkPolicyAgreement(token: String, c: Callback<BaseResponseModel>) {
        getAuthorRequest(token).checkPolicyAgreement().enqueue(c)
    }

    override fun initRetrofitClass(): Class<AuthorizationApi> {
        return AuthorizationApi::class.java
    }

    companion object {
        private var controller: AuthorizationController? = null

        fun getInstance(): AuthorizationController {
            // Created on the first call and shared afterwards.
            if (controller == null)
                controller = AuthorizationController()
            return controller!!
        }
    }
}
