/*
 * Serializable holder for the bonus settings read from JSON; both fields stay null when their keys
 * are absent.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IncentivesConfig : Serializable {
    @SerializedName("bonusesActive")
    var bonusesActive: Boolean? = null

    @SerializedName("bonusesIntroForConsumer")
    var bonusesIntro: BonusesIntro? = null
}
