/*
 * Retrofit calls for rewards under public-reward: one full reward, the short reward list, a
 * producer's reward, the purchase and bonus-point lists, and buying a reward definition. The list
 * calls return the nested types ShortReward.RewardDefinition and Profile.BonusPoint rather than
 * top-level models.
 */
package ch.jalvivio.network.api

import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.FullReward
import ch.jalvivio.model.Profile
import ch.jalvivio.model.Reward
import ch.jalvivio.model.ShortReward
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface RewardApi {
    @GET("public-reward/getReward/{reward_id}")
    fun getReward(@Path("reward_id") rewardId: String): Call<FullReward>

    @GET("public-reward/listReward")
    fun getRewardList(): Call<ArrayList<ShortReward>>

    @GET("public-reward/pid/{producer_id}")
    fun getProducerRewardName(@Path("producer_id") producerId: String): Call<Reward>

    @GET("public-reward/purchase/list")
    fun getPurchaseList(): Call<ArrayList<ShortReward.RewardDefinition>>

    @GET("public-reward/bonus/list")
    fun getBonusPointList(): Call<ArrayList<Profile.BonusPoint>>

    /**
     * A PUT with no body, so the reward definition id in the path is the only input sent.
     */
    @PUT("public-reward/buy/{reward_definition_id}")
    fun buyReward(@Path("reward_definition_id") rewardDefinitionId: String): Call<BaseResponseModel>
}
