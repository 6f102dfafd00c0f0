package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A won reward as listed in "My rewards".
 */
class ShortReward : Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("isWatched")
    var watched: Boolean = false

    val isWatched: Boolean
        get() = watched

    @SerializedName("rewardDefinition")
    var rewardDefinition: RewardDefinition? = null

    /**
     * What a reward is; also the row of the purchasable rewards list, where bonusValue is its
     * price in bonus points.
     */
    class RewardDefinition : Serializable {

        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("shortDescription")
        var shortDescription: String? = null

        @SerializedName("longDescription")
        var longDescription: String? = null

        @SerializedName("bonusValue")
        var bonusValue: Int = 0

        val bonusValueString: String
            get() = bonusValue.toString()

        /**
         * Set in the app only (a redeemed row shows it instead of the buy button).
         */
        var message: String? = null
    }
}
