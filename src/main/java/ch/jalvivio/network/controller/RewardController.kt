/*
 * Wraps the rewards endpoints in callback-style calls. Each method builds a fresh RewardApi proxy
 * through Server, adding a bearer token when one is passed, and enqueues the request so the
 * caller's Callback gets the result on the main thread. getBonusForRegistration chains on
 * getBonusPointList to pull one value out of the bonus list and hand it to a narrower listener.
 * One shared instance is kept in the companion object and handed out by getInstance.
 */
package ch.jalvivio.network.controller

import android.util.Log
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.FullReward
import ch.jalvivio.model.Profile
import ch.jalvivio.model.Reward
import ch.jalvivio.model.ShortReward
import ch.jalvivio.network.api.RewardApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RewardController : Server<RewardApi>() {

    override fun setUrlPath() {
        urlPath = "rewards/"
    }

    fun getRewardName(token: String, producerId: String, c: Callback<Reward>) {
        getAuthorRequest(token).getProducerRewardName(producerId).enqueue(c)
    }

    fun getReward(token: String, rewardId: String, c: Callback<FullReward>) {
        getAuthorRequest(token).getReward(rewardId).enqueue(c)
    }

    fun getRewardList(token: String, c: Callback<ArrayList<ShortReward>>) {
        getAuthorRequest(token).getRewardList().enqueue(c)
    }

    fun getPurchaseList(token: String, c: Callback<ArrayList<ShortReward.RewardDefinition>>) {
        getAuthorRequest(token).getPurchaseList().enqueue(c)
    }

    /**
     * Uses getRequest, so no bearer interceptor is added and this list is fetched without a token.
     */
    fun getBonusPointList(c: Callback<ArrayList<Profile.BonusPoint>>) {
        getRequest().getBonusPointList().enqueue(c)
    }

    fun buyReward(token: String, rewardDefinitionId: String, c: Callback<BaseResponseModel>) {
        getAuthorRequest(token).buyReward(rewardDefinitionId).enqueue(c)
    }

    fun getBonusForRegistration(callback: OnRegistrationBonusCallback) {
        getBonusPointList(object : Callback<ArrayList<Profile.BonusPoint>> {
            override fun onResponse(
                call: Call<ArrayList<Profile.BonusPoint>>,
                response: Response<ArrayList<Profile.BonusPoint>>
            ) {
                if (response.isSuccessful) {
                    // Takes the value of the first entry whose key equals BONUS_POINT_KEY. For
                    // example, a body of [{key "x", value 10}, {key BONUS_POINT_KEY, value 50}]
                    // yields onBonusReady(50). On an error status, a null or empty body, or no
                    // matching key, the listener is never called.
                    response.body()?.forEach {
                        if (it.key == BONUS_POINT_KEY) {
                            callback.onBonusReady(it.value)
                            // forEach is inline, so this return leaves onResponse itself, and
                            // later entries with the same key are ignored.
                            return
                        }
                    }
                }
            }

            // Failures are only logged; the registration listener gets no signal either way.
            override fun onFailure(call: Call<ArrayList<Profile.BonusPoint>>, t: Throwable) {
                Log.d("first_launch_dialog", "Error - ${t.message}")
            }
        })
    }

    override fun initRetrofitClass(): Class<RewardApi> {
        return RewardApi::class.java
    }

    companion object {
        private var controller: RewardController? = null
        private const val BONUS_POINT_KEY = "registr"

        /**
         * Created on the first call and reused afterward, so every caller shares one instance.
         */
        fun getInstance(): RewardController {
            if (controller == null)
                controller = RewardController()
            return controller!!
        }
    }

    interface OnRegistrationBonusCallback {
        fun onBonusReady(bonusValue: Int)
    }
}
