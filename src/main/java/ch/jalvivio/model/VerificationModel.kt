/*
 * Gson-mapped result for a batch, with its id, links, a blockchain-protection flag and a readings
 * count.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class VerificationModel{
    @SerializedName("batchId")
    var batchId: String? = null

    @SerializedName("ethLink")
    var ethLink: String? = null

    /**
     * Stays false when the JSON omits the key, since Gson starts from the no-arg constructor.
     */
    @SerializedName("blockchainProtected")
    var isBlockchainProtected:Boolean = false

    @SerializedName("readingsCount")
    var readingsCount: String? = null

    @SerializedName("batchInfoLink")
    var batchInfoLink: String? = null

    @SerializedName("batchItemsLink")
    var batchItemsLink: String? = null

}
