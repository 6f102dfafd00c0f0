/*
 * A crash's message and stack trace, mapped by Gson to JSON fields of the same names.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class CrashReport {

    @SerializedName("crashMessage")
    var crashMessage: String? = null

    @SerializedName("crashStacktrace")
    var crashStacktrace: String? = null
}
