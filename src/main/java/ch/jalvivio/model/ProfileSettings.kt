/*
 * Response model holding one promo opt-in flag, which stays false when the key is absent.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class ProfileSettings : BaseResponseModel() {
    @SerializedName("receive_promo")
    var receivePromo = false
}
