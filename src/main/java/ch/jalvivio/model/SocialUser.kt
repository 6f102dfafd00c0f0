/*
 * Carries a username, a social token and secret, a social type and a privacy-policy flag as one
 * Gson-mapped, Serializable object.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SocialUser : Serializable{
    @SerializedName("username")
    var username: String? = null

    @SerializedName("socialToken")
    var socialToken: String? = null

    @SerializedName("socialTokenSecret")
    var socialTokenSecret: String? = null

    @SerializedName("socialType")
    var socialType: String? = null

    @SerializedName("privacyPolicyConfirmed")
    var privacyPolicyConfirmed: Boolean? = null


    /**
     * These are the values meant for socialType, but the field is a plain String, so nothing
     * restricts it to them.
     */
    companion object {
        const val TYPE_TWITTER = "twitter"
        const val TYPE_GOOGLE = "google"
        const val TYPE_FACEBOOK = "facebook"

    }
}
