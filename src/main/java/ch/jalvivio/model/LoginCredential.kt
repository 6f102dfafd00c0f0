/*
 * Login request body sent as JSON, covering both password and one-time-pass sign-in. The
 * signInType field takes SIGN_IN_TYPE_OTP for the one-time-pass flow.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class LoginCredential {
    companion object {
        const val SIGN_IN_TYPE_OTP = "otp"
    }
    @SerializedName(value = "username")
    var username: String? = null
    @SerializedName(value = "password")
    var password: String? = null
    @SerializedName(value = "fcmToken")
    var fcmToken: String? = null
    @SerializedName(value = "onetimePass")
    var onetimePass: String? = null
    @SerializedName(value = "signinType")
    var signInType: String? = null
    /**
     * Has no annotation, so default Gson settings serialize it as "device": "android" with every
     * request.
     */
    private val device: String = "android"
    @SerializedName(value = "privacyPolicyConfirmed")
    var privacyPolicyConfirmed: Boolean? = null
}
