/*
 * Gson model of a reward's id and code, with the definition type that ShortReward also uses for
 * its list rows.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

/**
 * One won reward with its code.
 */
class FullReward {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("rewardCode")
    var rewardCode: String? = null

    @SerializedName("rewardDefinition")
    var rewardDefinition: ShortReward.RewardDefinition? = null
}
