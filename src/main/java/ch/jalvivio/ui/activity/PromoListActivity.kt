/*
 * Loads the promo list from PromoController into a vertical RecyclerView and tracks which promos
 * the user has scrolled into view. Each time scrolling settles, every item from the top through
 * the last fully visible one is flagged as watched in promoList, and its id is collected once in
 * promoIdList. In onPause the collected ids are sent to the server. The screen then publishes
 * false on App.repository.promoSubject if FormatUtil.hasNewPromos finds no unread promo in the
 * local list. Server error messages and connection failures during loading are shown in a
 * snackbar.
 */
package ch.jalvivio.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.PromoItem
import ch.jalvivio.network.controller.PromoController
import ch.jalvivio.ui.adapter.PromoRecyclerAdapter
import ch.jalvivio.ui.fragment.ToolBarFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PromoListActivity : BaseBroadcastActivity()
{
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: PromoRecyclerAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Replaced by the response body in getPromoList and handed to the adapter.
     * hideWatchedIndicator changes items in this list and then notifies the adapter about the
     * changed position.
     */
    private var promoList = arrayListOf<PromoItem>()
    /**
     * Ids of the promos seen on this screen, kept free of duplicates, and sent to the server in
     * onPause.
     */
    private var promoIdList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promo_list)

        initViews()
        getPromoList()
    }

    override fun onPause()
    {
        // Sends no request when the user saw no new promo.
        if (promoIdList.size > 0)
            updateWatchedPromoItems()

        // Runs even when no ids were sent, so the unread state is refreshed on every pause.
        checkForUnreadPromo()
        super.onPause()
    }

    private fun initViews()
    {
        initToolbarFragment()
        adapter = PromoRecyclerAdapter()
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
            {
                // Marking runs once per settled scroll, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    // This returns -1 when no item is fully visible, and changeListVisibilityState
                    // ignores that value.
                    changeListVisibilityState(layoutManager.findLastCompletelyVisibleItemPosition())
            }
        })
    }

    private fun changeListVisibilityState(to: Int)
    {
        // Example: to = 3 marks indices 0 through 3, so items that were scrolled past above the
        // viewport count as seen too. A value of -1 marks nothing.
        if (to >= 0)
            for (i: Int in 0..to)
            {
                // Items that are already watched are skipped, so they are neither reported again
                // nor redrawn.
                when (!promoList[i].isWatched)
                {
                    true ->
                    {
                        // An item with a null id is still flagged watched locally, but it is never
                        // sent to the server.
                        promoList[i].id?.let {
                            promoIdList.add(it)
                            // Rebuilding the list after each add keeps the ids unique. For
                            // example, ["a", "b"] plus "a" stays ["a", "b"].
                            promoIdList = ArrayList(promoIdList.distinct())
                        }
                        hideWatchedIndicator(i)
                    }
                    false -> Unit
                }
            }
    }

    private fun hideWatchedIndicator(position: Int)
    {
        promoList[position].isWatched = true
        adapter.notifyItemChanged(position)
    }

    private fun getPromoList()
    {
        PromoController.getInstance().getPromoList(authToken, object : Callback<ArrayList<PromoItem>>
        {
            override fun onResponse(call: Call<ArrayList<PromoItem>>, response: Response<ArrayList<PromoItem>>)
            {
                when (response.isSuccessful)
                {
                    true ->
                    {
                        // A null body leaves the previous list and adapter unchanged.
                        response.body()?.let {
                            promoList = it
                            adapter.list = promoList
                            adapter.notifyDataSetChanged()
                        }
                    }
                    false ->
                    {
                        // A message is shown only when the parsed error carries a msg.
                        FormatUtil.getErrorResponse(response.errorBody()).let {
                            it.msg?.let { msg -> SnackBarUtil.show(this@PromoListActivity, msg, 0, false) }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<PromoItem>>, t: Throwable)
            {
                SnackBarUtil.show(this@PromoListActivity,
                        getString(R.string.toast_check_internet_connection),
                        0, false)

                Log.d("promo_list", "Error - ${t.message}")
            }
        })
    }

    private fun updateWatchedPromoItems()
    {
        // The request is asynchronous; its result only matters when it fails, and then a message
        // is shown or the error is logged.
        PromoController.getInstance().setWatchedPromoItems(authToken, promoIdList, object : Callback<BaseResponseModel>
        {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>)
            {
                if (!response.isSuccessful)
                    FormatUtil.getErrorResponse(response.errorBody()).let {
                        it.msg?.let { msg -> SnackBarUtil.show(this@PromoListActivity, msg, 0, false) }
                    }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable)
            {
                Log.d("promo_list", "Error - ${t.message}")
            }

        })

        // This runs right after the request is queued, without waiting for the response, and
        // relies only on the local isWatched flags.
        checkForUnreadPromo()
    }

    private fun checkForUnreadPromo()
    {
        // Only false is ever published here; when unread promos remain, nothing is sent.
        when (!FormatUtil.hasNewPromos(promoList))
        {
            true -> App.repository.promoSubject.onNext(false)
            false -> Unit
        }
    }

    private fun initToolbarFragment()
    {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = ToolBarFragment.newInstance("Promotional messages", true)
        transaction.replace(R.id.toolbar_fragment, fragment)
        transaction.commit()
    }
}
