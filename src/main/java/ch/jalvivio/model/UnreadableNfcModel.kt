package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * Model for tagging scanned nfc/rfid which are not readable by the app
 * This model sends additional fields like description of the tag and the name of the
 * image of the bottle
 */

class UnreadableNfcModel : DeviceInfo() {

    @SerializedName(value = "description")
    var description : String? = null

    /**
     * Serialized under the JSON key bottleImg, not bottleImage; keep that key when renaming the
     * property.
     */
    @SerializedName(value = "bottleImg")
    var bottleImage: String? = null

}
