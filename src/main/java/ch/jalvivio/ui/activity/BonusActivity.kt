/*
 * Shows the user's bonus balance and a list of rewards that can be bought with it, sorted by
 * price. On creation it binds the layout and attaches an adapter that starts with an empty list
 * and a zero balance. It then subscribes to the repository's balance stream, asks for the current
 * balance and loads the reward list from the server. Each balance update is pushed into the
 * adapter so every row is redrawn against it. Tapping a reward asks for confirmation, buys it and
 * refreshes the balance afterwards.
 */
package ch.jalvivio.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityBonusBinding
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.ShortReward
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.adapter.PaidRewardRecyclerAdapter
import ch.jalvivio.ui.dialog.UserGuideDialog
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BonusActivity : BaseBonusActivity(),
    PaidRewardRecyclerAdapter.OnPurchaseItemClickedListener<ShortReward.RewardDefinition> {

    /**
     * Null until onCreate inflates the layout; every later view access goes through binding.
     */
    private var _binding: ActivityBonusBinding? = null
    /**
     * Throws if read before onCreate has set _binding, so no callback or subscription may touch
     * views earlier.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: PaidRewardRecyclerAdapter
    /**
     * Mirrors the last balance passed to updateBonusBalanceView; it stays 0 until the first update
     * arrives.
     */
    private var totalBonusesCount = 0
    /**
     * Replaced as a whole by the server response in purchaseListCallback rather than filled in
     * place, which is why the adapter's list is reassigned there too.
     */
    private var rewardList = ArrayList<ShortReward.RewardDefinition>()
    private var balanceSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityBonusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        initListeners()
        initToolbarFragment()
        // Must run after initViews, because each balance update writes into the lateinit adapter.
        subscribeBalance()
        updateBonusBalance()
        getAvailableRewardList()
    }

    override fun onDestroy() {
        // Stops balance updates from reaching this activity's views and adapter once it is
        // destroyed.
        balanceSubscription?.dispose()
        super.onDestroy()
    }

    /**
     * A reward without an id is ignored: no dialog is shown and nothing is bought.
     */
    override fun onItemClicked(view: View?, item: ShortReward.RewardDefinition, position: Int) {
        item.id?.run {
            AlertDialog.Builder(this@BonusActivity)
                .setMessage(getString(R.string.bonus_activity_purchase_confirmation))
                .setPositiveButton(getString(R.string.alert_dialog_yes_button)) { _, _ ->
                    buyReward(this, position)
                    System.gc()
                }.setNegativeButton(getString(R.string.alert_dialog_no_button)) { dialog, _ ->
                    dialog.dismiss()
                    System.gc()
                }.show()
        }
    }

    private fun initViews() {
        initToolbarFragment()

        //setup adapter
        adapter = PaidRewardRecyclerAdapter(rewardList, this, totalBonusesCount)
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
    }

    private fun initListeners() {
        binding.imgBonusInfo.setSafeOnClickListener {
            openManual()
        }
    }

    /**
     * The position is kept in the callback so the matching row can show the redeemed message once
     * the server confirms.
     */
    private fun buyReward(rewardDefinitionId: String, position: Int) {
        RewardController.getInstance().buyReward(
            authToken,
            rewardDefinitionId,
            buyRewardCallback(position)
        )
    }

    /**
     * A bought reward's row shows the redeemed message; a rejected purchase shows up only as a
     * snackbar and a refreshed balance.
     */
    private fun buyRewardCallback(position: Int): Callback<BaseResponseModel> =
        object : Callback<BaseResponseModel> {
            override fun onResponse(
                call: Call<BaseResponseModel>,
                response: Response<BaseResponseModel>
            ) {
                // The balance is refreshed whether the purchase succeeded or was rejected; a
                // network failure in onFailure leaves it unrefreshed.
                updateBonusBalance()
                if (response.isSuccessful) {
                    adapter.showRedeemMessage(position, getString(R.string.bonus_activity_redeemed_message))
                } else {
                    // An error body without a message shows nothing.
                    FormatUtil.getErrorResponse(response.errorBody()).msg?.run {
                        SnackBarUtil.show(
                            this@BonusActivity,
                            this,
                            Snackbar.LENGTH_SHORT,
                            false
                        )
                    }
                }
            }

            // The outcome of the purchase is unknown here, so only a connectivity hint is shown.
            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                Log.d("bonus", "Error - " + t.message)
                SnackBarUtil.show(
                    this@BonusActivity,
                    getString(R.string.toast_check_internet_connection),
                    Snackbar.LENGTH_LONG,
                    false
                )
            }
        }

    private fun openManual() {
        UserGuideDialog().show(supportFragmentManager, "bonus_guide")
    }

    /**
     * Subscribe to bonus balance changes
     */
    private fun subscribeBalance() {
        App.repository.bonusSubject.run {
            // Each emitted value redraws the balance and the adapter; an error from the stream
            // shows a balance of 0 instead.
            balanceSubscription = subscribe({ balance ->
                updateBonusBalanceView(balance)
            }, { updateBonusBalanceView(0) })
        }
    }

    private fun updateBonusBalanceView(newBalance: Int) {
        binding.totalBonusImageView.setValue(newBalance)
        totalBonusesCount = newBalance
        // The adapter keeps its own copy of the balance, and the full refresh redraws every row
        // with it.
        adapter.totalBonuses = newBalance
        adapter.notifyDataSetChanged()
    }

    private fun getAvailableRewardList() {
        RewardController.getInstance()
            .getPurchaseList(authToken, purchaseListCallback)
    }

    /**
     * A getter, so each access builds a new callback object; only getAvailableRewardList reads it.
     */
    private val purchaseListCallback: Callback<ArrayList<ShortReward.RewardDefinition>>
        get() = object : Callback<ArrayList<ShortReward.RewardDefinition>> {
            override fun onResponse(
                call: Call<ArrayList<ShortReward.RewardDefinition>>,
                response: Response<ArrayList<ShortReward.RewardDefinition>>
            ) {
                if (response.isSuccessful) {
                    // A successful response with a null body leaves the list and the title
                    // unchanged.
                    response.body()?.let { body ->
                        rewardList = body
                        // Sorted before it reaches the adapter, so rows appear cheapest first.
                        sortRewardListByPrice()
                        adapter.list = rewardList
                        adapter.notifyDataSetChanged()

                        // When the server returns no rewards, the title keeps whatever the layout
                        // gives it.
                        if (body.size > 0) {
                            showRewardListText()
                        }
                    }
                } else {
                    FormatUtil.getErrorResponse(response.errorBody()).msg?.run {
                        SnackBarUtil.show(
                            this@BonusActivity,
                            this,
                            Snackbar.LENGTH_SHORT,
                            false
                        )
                    }
                }
            }
            override fun onFailure(call: Call<ArrayList<ShortReward.RewardDefinition>>, t: Throwable) {
                SnackBarUtil.show(
                    this@BonusActivity,
                    getString(R.string.toast_check_internet_connection), Snackbar.LENGTH_LONG,
                    false
                )
                Log.d("bonus", "Error - " + t.message)
            }
        }

    /**
     * Reward list title is shown only if any reward is available
     */
    private fun showRewardListText(){
        findViewById<TextView>(R.id.tvRewardListTitle).text = resources.getString(R.string.bonus_activity_possible_rewards)
    }

    /**
     * sort rewardlist by bonus value
     */
    private fun sortRewardListByPrice(){
        // For example, bonus values 300, 100, 200 become 100, 200, 300; sortBy is stable, so equal
        // values keep the server's order.
        if(rewardList.size>1){
            rewardList.sortBy { it.bonusValue }
        }
    }

    /**
     * Initialise toolbar fragment
     */
    private fun initToolbarFragment() {
        // Replaces rather than adds, so running this again still leaves a single toolbar fragment
        // in the container.
        supportFragmentManager.beginTransaction().replace(R.id.toolbar_fragment, ToolBarFragment.newInstance(
            resources.getString(R.string.nav_title_my_points), true
        )).commit()
    }
}
