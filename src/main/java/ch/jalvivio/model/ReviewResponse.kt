/*
 * Review summary with average rating and count, plus bonus totals under the same keys Profile
 * uses; absent fields stay null.
 */
package ch.jalvivio.model

import com.google.gson.annotations.SerializedName

class ReviewResponse(
    @SerializedName("averageRate")
    var averageRate: Float? = null,
    @SerializedName("totalReview")
    var totalReviews: Int? = null,
    @SerializedName("bonusEventCount")
    var bonusEventCount: Int? = null,
    @SerializedName("bonuses")
    var bonuses: Int? = null
) : BaseResponseModel()
