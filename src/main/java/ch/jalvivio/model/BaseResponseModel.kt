package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Common answer of the server, and the base of the models that carry these keys beside their own.
 * Error bodies are read into this class as well (FormatUtil.getErrorResponse).
 */
open class BaseResponseModel : Serializable {

    /**
     * A field, so Kotlin callers read msg and may also call getMsg(); both name the same value.
     */
    @JvmField
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("responseCode")
    var responseCode: String? = null

    /**
     * Nullable, so an answer without the key is told apart from false.
     */
    @SerializedName("success")
    var success: Boolean? = null

    fun getMsg(): String? = msg
}
