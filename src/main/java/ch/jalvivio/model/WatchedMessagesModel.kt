/*
 * Gson-mapped list of message ids, serialized under the key message_ids.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

data class WatchedMessagesModel(
        @SerializedName(value = "message_ids")
        var messageIds:ArrayList<String> = ArrayList()
)
