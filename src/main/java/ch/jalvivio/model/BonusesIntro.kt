package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A producer's bonus programme as shown by ProducerBonusDialog; the texts are HTML.
 */
class BonusesIntro : Serializable {

    @SerializedName("rewardTypeHuman")
    var rewardTypeHuman: String? = null

    @SerializedName("whatItIsHtml")
    var whatItIsHtml: String? = null

    @SerializedName("conditionsHtml")
    var conditionsHtml: String? = null

    @SerializedName("redeemConditionsHtml")
    var redeemConditionsHtml: String? = null
}
