/*
 * Shows a list of items of one status and lets the user open an item or toggle its product's
 * library entry. The list comes from the BehaviorSubject that a subclass puts in `subject`.
 * onCreateView reads the status argument and builds the adapter. onViewCreated sets up
 * swipe-to-refresh and subscribes, and each emitted list replaces the adapter's contents. A
 * pull-to-refresh and each library request end in `App.repository.updateItemLists`. onDestroyView
 * disposes the subscription and drops view references, and onDestroy clears the subject.
 */
package ch.jalvivio.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.adapter.ItemRecyclerAdapter
import ch.jalvivio.ui.adapter.OnItemClickedListener
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BaseItemFragment : BaseFragment() {

    companion object {
        const val ARGS_KEY_STATUS_CODE = "statusCode"

        const val EXTRA_KEY_ITEM = "item"
        const val EXTRA_KEY_IS_START_FROM_READINGS_HISTORY = "is_start_from_readings_history"

        private const val REFRESH_ARROW_DELAY_MS = 2000L
    }

    private var itemStatus: Item.Status? = null
    protected var title: String = ""
    /**
     * A BehaviorSubject hands its latest list to each new subscriber, so a re-created view is
     * filled at once without waiting for a reload.
     */
    protected var subject: BehaviorSubject<ArrayList<Item>>? = null

    private var adapter: ItemRecyclerAdapter? = null

    private var swipeRefresh: SwipeRefreshLayout? = null

    private var subscription: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout._fragment_reading_history, container, false)

        // The cast is non-null: a missing or differently typed statusCode argument throws here,
        // before any view is built.
        itemStatus = requireArguments().getSerializable(ARGS_KEY_STATUS_CODE) as Item.Status

        adapter = ItemRecyclerAdapter(listener = object : OnItemClickedListener<Item> {
            override fun onItemClicked(view: View?, item: Item) {
                val intent = Intent(activity?.applicationContext, ItemActivity::class.java)
                intent.putExtra(EXTRA_KEY_ITEM, item)
                // Both extras go to ItemActivity with every tap; the flag is always true from this
                // list.
                intent.putExtra(EXTRA_KEY_IS_START_FROM_READINGS_HISTORY, true)
                activity?.startActivity(intent)
            }
        }, addToLibraryListener = { item -> addToLibrary(item) })

        val recyclerView = view.findViewById<RecyclerView>(R.id.mainContent)
        recyclerView.layoutManager = LinearLayoutManager(
            activity?.applicationContext, RecyclerView.VERTICAL, false
        )
        recyclerView.adapter = adapter

        return view
    }

    private fun addToLibrary(item: Item) {
        val controller = ItemController.instance
        val addToLibraryModel = AddToLibraryModel()
        // The tap toggles the flag: a product not (or not known to be) in the library is added.
        var isAddedToLibrary = item.product?.isAddedToLibrary
        item.product?.isAddedToLibrary = isAddedToLibrary != true
        if (item.product?.isAddedToLibrary == true) {
            addToLibraryModel.addedVia = LibraryItem.AddedViaTypes.NFC
            addToLibraryModel.productId = item.product?.id
            // The flag was flipped before the request and is not restored here if it fails; both
            // callback paths reload the item lists.
            controller.addToLibrary(authToken, addToLibraryModel, getAddToLibraryCallback(true))
        } else {
            addToLibraryModel.destroyEntry = true
            controller.removeFromLibrary(authToken, item.product?.id, addToLibraryModel, getAddToLibraryCallback(false))
        }
    }

    /**
     * `isAddedToLibrary` is fixed per request and only picks which message a successful reply
     * shows.
     */
    private fun getAddToLibraryCallback(isAddedToLibrary: Boolean): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            /**
             * Retrofit calls onResponse for every HTTP status, so the reload follows any server
             * reply and the message only a successful one.
             */
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                App.repository.updateItemLists(authToken)
                // The tab may have been left before the answer: no screen to tell it on.
                if (!isAdded || !response.isSuccessful) return
                val text = if (isAddedToLibrary) {
                    getString(R.string.toast_added_to_library)
                } else {
                    getString(R.string.toast_removed_from_library)
                }
                // The isAdded check above means an activity is attached, so this cast does not see
                // null.
                SnackBarUtil.show(activity as Activity, text, Snackbar.LENGTH_LONG, true)
            }

            /**
             * A network failure is logged and the lists are reloaded; the user sees no message.
             */
            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                Log.d(BaseItemFragment::class.java.simpleName, "Add to library error", t)
                App.repository.updateItemLists(authToken)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initSwipeRefresh(view)

        view.findViewById<EditText>(R.id.containerSearch).visibility = View.GONE

        // If a subclass has not set `subject` by now, subscription stays null and the list is
        // never filled.
        subscription = subject?.subscribe { items -> updateList(items) }
    }

    private fun updateList(items: ArrayList<Item>) {
        System.gc()

        // swipeRefresh is null once onDestroyView has run, so an emission that arrives later is
        // ignored.
        if (swipeRefresh == null) {
            return
        }

        // New data ends a running refresh, which may be before the 2000 ms timer posted in
        // initSwipeRefresh fires.
        if (swipeRefresh!!.isRefreshing) {
            swipeRefresh?.isRefreshing = false
        }

        // The whole list is swapped and every row redrawn; no per-item diff is made.
        adapter?.list = items
        adapter?.notifyDataSetChanged()
    }

    private fun updateData() {
        App.repository.updateItemLists(authToken)
    }

    private fun initSwipeRefresh(view: View) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        swipeRefresh?.setOnRefreshListener {
            // A null connection listener fails this `== true` test and is treated as offline.
            if (App.connectionStateListener?.isConnectionAvailable == true) {
                updateData()
                // The spinner is hidden after REFRESH_ARROW_DELAY_MS (2000 ms) even if no data has
                // come; the posted block uses `?.`, so it does nothing after the view is
                // destroyed.
                Handler().postDelayed({
                    swipeRefresh?.isRefreshing = false
                }, REFRESH_ARROW_DELAY_MS)
            } else {
                SnackBarUtil.show(activity as Activity, getString(R.string.toast_check_internet_connection),
                    Snackbar.LENGTH_SHORT, true)
                swipeRefresh?.isRefreshing = false
            }
        }
    }

    override fun onDestroy() {
        // Dropping the subject here means a later onViewCreated on this instance subscribes to
        // nothing unless a subclass sets it again.
        subject = null
        System.gc()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Disposing before clearing the fields stops emissions from reaching a destroyed view.
        subscription?.dispose()
        subscription = null
        adapter = null
        swipeRefresh = null
        System.gc()

        super.onDestroyView()
    }
}
