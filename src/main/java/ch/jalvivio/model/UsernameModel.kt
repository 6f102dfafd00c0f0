package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Password recovery body: the e-mail when a code is asked for, the new password when it is set.
 */
class UsernameModel {

    @SerializedName("username")
    var username: String? = null

    @SerializedName("password")
    var password: String? = null
}
