/*
 * Reward payload whose snake_case keys map to camelCase properties; it extends BaseResponseModel,
 * is Serializable, and leaves each field null when its key is absent.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Reward : BaseResponseModel(), Serializable {
    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("reward_code")
    var rewardCode: String? = null

    @SerializedName("reward_name")
    var rewardName: String? = null

    @SerializedName("additional_message")
    var additionalMessage: String? = null

    @SerializedName("main_message")
    var mainMessage: String? = null

    @SerializedName("header_message")
    var headerMessage: String? = null

    @SerializedName("call_to_action")
    var callToAction: String? = null

    /**
     * This is a String, not a Boolean, so callers compare its text to decide whether a web page
     * exists.
     */
    @SerializedName("has_reward_web_page")
    var hasRewardWebPage: String? = null
}
