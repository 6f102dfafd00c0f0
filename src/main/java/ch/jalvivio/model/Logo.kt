/*
 * Wraps one Icon under the JSON key "icon".
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

data class Logo (
    @SerializedName("icon")
    val icon: Icon
)
