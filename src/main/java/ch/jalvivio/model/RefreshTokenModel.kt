/*
 * Request body with oldToken and newToken; Gson also writes the private device field.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class RefreshTokenModel(@SerializedName("oldToken") var expiredToken: String?, @SerializedName(value = "newToken") var newFcmToken: String?, ) {
    private val device = "android"
}
