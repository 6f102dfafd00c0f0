/*
 * Second page of the bonus guide. It shows bonus points fetched from RewardController in a
 * RecyclerView, with a button that closes the dialog. onViewCreated builds the list and adapter
 * first and then starts the request, whose response replaces the adapter's list. changeLayout
 * hides the button. isButtonHide keeps that request so a view created later starts with the button
 * hidden. Network and server errors appear as snackbars only while an activity is present and are
 * otherwise dropped; network failures are still logged.
 */
package ch.jalvivio.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Profile
import ch.jalvivio.network.controller.RewardController
import ch.jalvivio.ui.adapter.BonusGuidePointsRecyclerAdapter
import ch.jalvivio.ui.dialog.BonusGuideDialogCallback
import ch.jalvivio.ui.dialog.OnListLoadedCallback
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GuideSecondPageFragment : Fragment(), OnListLoadedCallback {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BonusGuidePointsRecyclerAdapter
    private var btnGotIt: Button? = null
    /**
     * This flag is read only in initViews, when the view is created.
     */
    private var isButtonHide = false
    private var callback: BonusGuideDialogCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide_page_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        // The request starts after initViews because onResponse writes to the lateinit adapter,
        // which must already be assigned.
        getBonusPointsList()
    }

    /**
     * Mirrors the first page: hide directly once attached, and remember the request for initViews.
     */
    override fun changeLayout() {
        // A direct hide after attachment leaves the existing click listener in place on the hidden
        // button.
        if (isAdded) btnGotIt?.visibility = View.GONE
        isButtonHide = true
    }

    fun setCallback(callback: BonusGuideDialogCallback) {
        this.callback = callback
    }

    private fun initViews(view: View) {
        // When a hide was requested before attachment, the button is hidden here and gets no
        // listener.
        btnGotIt = view.findViewById(R.id.btnGotIt)
        if (!isButtonHide) {

            btnGotIt?.setSafeOnClickListener {
                callback?.closeDialog()
            }
        } else {
            btnGotIt?.visibility = View.GONE
        }

        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = BonusGuidePointsRecyclerAdapter()
        // The layout manager is set only when a context exists, which holds during onViewCreated.
        context?.let {
            recyclerView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
        }
        recyclerView.adapter = adapter
    }

    private fun getBonusPointsList() {
        RewardController.getInstance().getBonusPointList(getRewardListCallback())
    }

    private fun getRewardListCallback(): Callback<ArrayList<Profile.BonusPoint>> {
        return object : Callback<ArrayList<Profile.BonusPoint>> {
            override fun onFailure(call: Call<ArrayList<Profile.BonusPoint>>, t: Throwable) {
                // The activity is null once the fragment is detached. In that case the failure is
                // only logged.
                activity?.let { act ->
                    SnackBarUtil.show(act, act.getString(R.string.toast_check_internet_connection), 0, false)
                }
                Log.d("bonus", "Error - " + t.message)
            }

            override fun onResponse(call: Call<ArrayList<Profile.BonusPoint>>, response: Response<ArrayList<Profile.BonusPoint>>) {
                if (response.isSuccessful) {
                    // A null body leaves the current list as it is. A non-null list replaces it
                    // entirely, and notifyDataSetChanged redraws every row.
                    response.body()?.let {
                        adapter.list = it
                        adapter.notifyDataSetChanged()
                    }

                } else {
                    // If the parsed error has no message, or there is no activity, nothing is
                    // shown.
                    FormatUtil.getErrorResponse(response.errorBody()).msg?.let {
                        activity?.let { act -> SnackBarUtil.show(act, it, -1, false) }
                    }
                }
            }
        }
    }
}
