package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of a login: the session token and the signed-in user.
 */
class Owner {

    @SerializedName("token")
    var token: String? = null

    @SerializedName("user")
    var user: User? = null

    companion object {
        /**
         * The owner of the current session; cleared on logout.
         */
        var instance: Owner? = null
    }
}
