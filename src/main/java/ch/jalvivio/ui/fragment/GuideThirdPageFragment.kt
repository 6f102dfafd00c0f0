/*
 * Third page of the bonus guide. It lists the reward definitions passed in the "list" argument and
 * closes the dialog through the callback when the button is tapped. It makes no network call, and
 * its data comes only from arguments. onViewCreated creates the views and adapter, then attaches
 * the listener, then fills the list. Both later steps rely on the lateinit fields that initViews
 * assigns.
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
import ch.jalvivio.model.ShortReward
import ch.jalvivio.ui.adapter.BonusGuideRewardsRecyclerAdapter
import ch.jalvivio.ui.dialog.BonusGuideDialogCallback

class GuideThirdPageFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BonusGuideRewardsRecyclerAdapter
    /**
     * Assigned in initViews, so initListeners must run after it or the access throws.
     */
    private lateinit var btnGotIt: Button
    private var callback: BonusGuideDialogCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide_page_3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        initListeners()
        // Runs last because it writes to the adapter created in initViews.
        updatePurchaseList()
    }

    fun setCallback(callback: BonusGuideDialogCallback) {
        this.callback = callback
    }

    /**
     * Missing arguments or a missing key give null, which leaves the adapter's list untouched. A
     * stored value that is not an ArrayList throws ClassCastException, which is caught and logged.
     * The cast is unchecked, so element types are not verified at this point.
     */
    private fun updatePurchaseList() {
        try {
            @Suppress("UNCHECKED_CAST")
            val list = arguments?.getSerializable("list") as ArrayList<ShortReward.RewardDefinition>?
            list?.let {
                adapter.list = it
                adapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            Log.d("guide", "Error - " + ex.message)
        }
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = BonusGuideRewardsRecyclerAdapter()
        context?.let {
            recyclerView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
        }
        recyclerView.adapter = adapter

        btnGotIt = view.findViewById(R.id.btnGotIt)
    }

    private fun initListeners() {
        btnGotIt.setSafeOnClickListener {
            callback?.closeDialog()
        }
    }
}
