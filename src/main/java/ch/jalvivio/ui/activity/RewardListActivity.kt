/*
 * Lists the user's rewards and opens one on tap. getRewardList fetches the list with authToken,
 * replaces the adapter's list and updates the counter text, and pull-to-refresh runs it again.
 * Tapping an item starts RewardActivity with the item's id, marks the item watched on this screen
 * and redraws the list. The refresh spinner is stopped by every response or failure, and after a
 * manual refresh also by a timer.
 */
package ch.jalvivio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.ShortReward
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.adapter.OnItemClickedListener
import ch.jalvivio.ui.adapter.RewardRecyclerAdapter
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.SnackBarUtil

import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Upper bound on how long the spinner shows after a swipe: a request that takes 5000 ms has its
 * spinner hidden at 2000 ms, and the list still updates at 5000 ms.
 */
private const val REFRESH_ARROW_DELAY_MS = 2000L

class RewardListActivity : BaseBroadcastActivity() {

    private var adapter: RewardRecyclerAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, RewardListActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_list)
        initViews()
        getRewardList()
    }

    private fun initViews() {
        // the list argument is left at its default
        adapter = RewardRecyclerAdapter(
            listener = object : OnItemClickedListener<ShortReward> {
                // The watched flag is set on the adapter's own ShortReward object and is sent
                // nowhere; notifyDataSetChanged rebinds every row so the change shows.
                override fun onItemClicked(view: View?, item: ShortReward) {
                    RewardActivity.start(this@RewardListActivity, item.id)
                    item.watched = true
                    adapter?.notifyDataSetChanged()
                }
            }
        )

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Assigns swipeRefresh, which the request callbacks reach through safe calls.
        initSwipeRefresh()
        initToolbarFragment()
    }

    /**
     * Each successful call replaces the whole list; a failed call keeps the list and counter that
     * were already shown.
     */
    private fun getRewardList() {
        val request = RewardController.getInstance()
        request.getRewardList(authToken, object : Callback<ArrayList<ShortReward>> {
            override fun onFailure(call: Call<ArrayList<ShortReward>>, t: Throwable) {
                // Both callbacks stop the spinner first, so it does not stay on after an error.
                swipeRefresh?.isRefreshing = false

                val str = getString(R.string.toast_check_internet_connection)
                SnackBarUtil.show(this@RewardListActivity, str, Snackbar.LENGTH_LONG, false)
            }

            override fun onResponse(
                call: Call<ArrayList<ShortReward>>,
                response: Response<ArrayList<ShortReward>>
            ) {
                swipeRefresh?.isRefreshing = false

                val responseBody = response.body()
                if (response.isSuccessful && responseBody != null) {
                    // The response list itself becomes the adapter's list, so later item clicks
                    // change these same objects.
                    adapter?.list = responseBody
                    adapter?.notifyDataSetChanged()
                    changeCounter(responseBody.size)
                }
            }
        })
    }

    private fun initToolbarFragment() {
        val fm = supportFragmentManager.beginTransaction()
        val fragment = ToolBarFragment.newInstance(
            resources.getString(R.string.reward_activity_my_rewards), true
        )
        fm.replace(R.id.toolbar_fragment, fragment)
        fm.commit()
    }

    private fun initSwipeRefresh() {
        swipeRefresh = findViewById(R.id.swipeRefresh)
        swipeRefresh?.setOnRefreshListener {
            val listener = App.getConnectionStateListener()
            // A null connection listener counts as no connection: nothing is requested and the
            // spinner stops at once.
            if (listener != null && listener.isConnectionAvailable) {
                getRewardList()
                // The no-argument Handler posts to the looper of the thread that runs this refresh
                // listener.
                Handler().postDelayed(
                    { swipeRefresh?.isRefreshing = false },
                    REFRESH_ARROW_DELAY_MS
                )
            } else {
                val str = getString(R.string.toast_check_internet_connection)
                SnackBarUtil.show(this, str, Snackbar.LENGTH_SHORT, false)
                swipeRefresh?.isRefreshing = false
            }
        }
    }

    /**
     * For 0 the separate zero_number_of_items string is used; otherwise, for 3, numberOfRewards
     * picks its plural form for 3 and fills in 3 as the format argument.
     */
    private fun changeCounter(listSize: Int) {
        if (listSize == 0) {
            findViewById<TextView>(R.id.tvCounter).text = resources.getString(R.string.zero_number_of_items)
        } else {
            findViewById<TextView>(R.id.tvCounter).text =
                resources.getQuantityString(R.plurals.numberOfRewards, listSize, listSize)
        }
    }
}
