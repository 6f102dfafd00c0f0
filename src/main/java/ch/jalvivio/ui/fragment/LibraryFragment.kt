/*
 * Shows the user's library as a swipeable list with four filter chips, pull-to-refresh and a
 * search dialog. Data flows one way: each emission of the repository's librarySubject reaches
 * updateList, which stores it as the unfiltered list and rebuilds the adapter's copy through
 * applyFilters using chosenFilter. Row actions (remove, owned, favorite) go to ItemController with
 * a LibraryPropertiesCallback, and a removal then asks the repository to reload via updateData.
 * The swipe and touch-guard managers are created in initRecyclerView and released in
 * onDestroyView, and binding is only usable between onCreateView and onDestroyView. One shared
 * instance comes from getInstance, so every view is rebuilt on that same object.
 */
package ch.jalvivio.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.FragmentLibraryBinding
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.LibraryProperties
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.adapter.LibrarySwipeableAdapter
import ch.jalvivio.ui.adapter.LibrarySwipeableAdapter.LibraryClickedListener
import ch.jalvivio.ui.dialog.LibrarySearchDialog
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import io.reactivex.disposables.Disposable

class LibraryFragment : BaseFragment() {

    // region members

    private lateinit var controller: ItemController

    /**
     * Holds the filtered copy that is on screen; applyFilters replaces its list on every filter
     * change or emission.
     */
    private lateinit var adapter: LibrarySwipeableAdapter

    private var _binding: FragmentLibraryBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView; delayed code reads _binding
     * instead.
     */
    private val binding: FragmentLibraryBinding
        get() = _binding!!

    /**
     * Unfiltered library from the latest emission; filters always copy out of it and never write
     * back.
     */
    private var list: ArrayList<LibraryItem> = arrayListOf()

    /**
     * Kept across emissions and view rebuilds, so updateList reapplies whichever chip the user
     * last picked.
     */
    private var chosenFilter = LibraryFilters.ALL

    private var mRecyclerViewSwipeManager: RecyclerViewSwipeManager? = null
    private var mRecyclerViewTouchActionGuardManager: RecyclerViewTouchActionGuardManager? = null
    private var mWrappedAdapter: RecyclerView.Adapter<*>? = null

    /** Dropped with the view: the fragment outlives it (getInstance), and a detached one can't filter. */
    private var librarySubscription: Disposable? = null

    // endregion

    // region lifecycle methods

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentLibraryBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = ItemController.instance

        // The adapter is built here before the subscription below, because each emission runs
        // applyFilters, which reads the lateinit adapter.
        initRecyclerView()
        initSwipeRefresh()
        initFiltersListeners()
        initSearch()

        // Subscribed only after every view and the adapter exist, since updateList touches both.
        librarySubscription = App.repository.librarySubject.subscribe { updateList(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The search dialog gets this fragment as target with DIALOG_REQUEST_CODE in initSearch;
        // result code 1 means the library changed, so the whole list is reloaded.
        if (requestCode == DIALOG_REQUEST_CODE && resultCode == DIALOG_RESULT_UPDATED) {
            // simply update library
            App.repository.updateItemLists(authToken)
        }
    }

    override fun onResume() {
        // Clears any refresh spinner that was still showing when the fragment left the screen.
        binding.swipeRefresh.isRefreshing = false
        super.onResume()
    }

    /**
     * Drops the library subscription, releases both managers and drops the wrapped adapter before
     * super.onDestroyView().
     */
    override fun onDestroyView() {
        // Disposed first so that no emission can reach updateList once _binding is null.
        librarySubscription?.dispose()
        mWrappedAdapter = null
        _binding = null
        mRecyclerViewTouchActionGuardManager?.let {
            it.release()
        }
        mRecyclerViewSwipeManager?.let {
            it.release()
        }
        mRecyclerViewTouchActionGuardManager = null
        mRecyclerViewSwipeManager = null
        super.onDestroyView()
    }

    private fun initSearch() {
        binding.containerSearch.setSafeOnClickListener {
            val dialogFragment = LibrarySearchDialog()
            dialogFragment.setTargetFragment(this, DIALOG_REQUEST_CODE)
            // With no fragmentManager, the dialog is simply not shown.
            dialogFragment.show((fragmentManager ?: return@setSafeOnClickListener), "LibrarySearchDialog")
        }
    }

    // endregion

    // region initializations

    private fun initRecyclerView() {
        // Blocks vertical scrolling while a swipe animation runs; it is attached before the swipe
        // manager.
        mRecyclerViewTouchActionGuardManager = RecyclerViewTouchActionGuardManager()
        mRecyclerViewTouchActionGuardManager?.let {
            it.setInterceptVerticalScrollingWhileAnimationRunning(true)
            it.setEnabled(true)
        }

        adapter = LibrarySwipeableAdapter(listener = object : LibraryClickedListener<LibraryItem> {
            override fun onRemoveItem(clickedItem: LibraryItem, position: Int) {
                val addToLibraryModel = AddToLibraryModel()
                addToLibraryModel.destroyEntry = true
                // Only this call passes true, so the library is reloaded once the server answers
                // the removal.
                controller.removeFromLibrary(authToken, clickedItem.product.id, addToLibraryModel, getLibraryPropertiesCallback(true))
                // This only changes the unfiltered list, not the adapter's copy.
                list.remove(clickedItem)
            }

            override fun onItemPinned(position: Int) {
            }

            override fun onItemClicked(clickedItem: LibraryItem, position: Int) {
                context?.let {
                    ItemActivity.startProductActivity(it, clickedItem, null, true, isFromLibrary = true)
                }
            }

            // The server gets only the changed flag; this fragment neither reloads nor re-filters
            // here, so an item unmarked under the OWNED filter stays listed until the next
            // emission.
            override fun onOwnedClicked(isSelected: Boolean, libraryId: String?, position: Int) {
                libraryId?.let {
                    controller.putLibraryProperties(authToken, it, LibraryProperties().apply {
                        isOwned = isSelected
                    }, getLibraryPropertiesCallback())
                }
            }

            override fun onFavoritesClicked(isSelected: Boolean, libraryId: String?, position: Int) {
                libraryId?.let {
                    controller.putLibraryProperties(authToken, it, LibraryProperties().apply {
                        isFavorite = isSelected
                    }, getLibraryPropertiesCallback())
                }
            }

            override fun onReviewClicked(clickedItem: LibraryItem, position: Int) {
                context?.let {
                    ItemActivity.startProductActivity(it, clickedItem, null, true, isFromLibrary = true, isReviewOpened = true)
                }
            }
        })

        mRecyclerViewSwipeManager = RecyclerViewSwipeManager()
        // The RecyclerView gets this wrapper, not adapter itself, so that the swipe manager can
        // handle swipe gestures.
        mWrappedAdapter = mRecyclerViewSwipeManager?.createWrappedAdapter(adapter)
        val animator = SwipeDismissItemAnimator()
        // Change animations are off, so rows updated in place don't cross-fade.
        animator.supportsChangeAnimations = false

        binding.rvItems?.layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        binding.rvItems?.adapter = mWrappedAdapter
        binding.rvItems.itemAnimator = animator

        mRecyclerViewTouchActionGuardManager?.attachRecyclerView(binding.rvItems)

        mRecyclerViewSwipeManager?.attachRecyclerView(binding.rvItems)
    }

    // endregion

    // region getters

    private fun getLibraryPropertiesCallback(isNeedToUpdate: Boolean = false): LibraryPropertiesCallback {
        // The callback keeps a reference to this fragment so that it can call updateData after a
        // response.
        return LibraryPropertiesCallback(isNeedToUpdate, this@LibraryFragment)
    }

    // endregion

    // region setters

    private fun updateList(list: ArrayList<LibraryItem>) {
        System.gc()
        // Stops the spinner once data arrives, then swaps in the new list and reapplies the saved
        // filter.
        if (binding.swipeRefresh != null) {
            if (binding.swipeRefresh.isRefreshing) binding.swipeRefresh.isRefreshing = false
            this.list = list
            applyFilters(chosenFilter)
            changeFilterVisibility()
        }
    }

    // endregion

    // region helpers

    private fun changeFilterVisibility() {
        // Based on the unfiltered list, so the chips stay visible when a filter matches nothing:
        // three items with none favorite give an empty FAVORITES list with the chips still shown.
        if (list.isEmpty()) {
            binding.filterContainer.visibility = View.GONE
            binding.tvFilters.visibility = View.GONE
        } else {
            binding.filterContainer.visibility = View.VISIBLE
            binding.tvFilters.visibility = View.VISIBLE
        }
    }

    internal fun updateData() {
        // Internal so that LibraryPropertiesCallback can trigger a reload.
        App.repository.updateItemLists(authToken)
    }

    // endregion

    // region listeners

    private fun initSwipeRefresh() {
        binding.swipeRefresh?.setOnRefreshListener {
            val connectionStateListener = App.connectionStateListener
            // A null connection listener counts as offline.
            if (connectionStateListener != null && connectionStateListener.isConnectionAvailable) {
                updateData()

                // The spinner is forced off after two seconds whether or not data has come;
                // _binding is used because the view may be gone by then.
                Handler().postDelayed({
                    _binding?.swipeRefresh?.isRefreshing = false
                }, REFRESH_ARROW_DELAY_MS)
            } else {
                SnackBarUtil.show(activity as Activity, getString(R.string.toast_check_internet_connection), duration = Snackbar.LENGTH_SHORT, isHideShadow = false)
                binding.swipeRefresh?.isRefreshing = false
            }
        }
    }

    private fun initFiltersListeners() {
        binding.tvFilterAll.setOnClickListener {
            // The chosen filter is stored so that the next emission keeps it; the order relative
            // to applyFilters doesn't matter, since the filter is passed in directly.
            chosenFilter = LibraryFilters.ALL
            applyFilters(LibraryFilters.ALL)
        }

        binding.tvFilterOwned.setOnClickListener {
            applyFilters(LibraryFilters.OWNED)
            chosenFilter = LibraryFilters.OWNED
        }

        binding.tvFilterFavorites.setOnClickListener {
            applyFilters(LibraryFilters.FAVORITES)
            chosenFilter = LibraryFilters.FAVORITES
        }

        binding.tvFilterReviewed.setOnClickListener {
            applyFilters(LibraryFilters.REVIEWED)
            chosenFilter = LibraryFilters.REVIEWED
        }
    }

    // endregion

    // region filters

    private fun applyFilters(filterBy: LibraryFilters) {
        // All four chips are painted inactive first, then one is highlighted; the other order
        // would wipe the highlight.
        resetFilter()
        selectFilter(filterBy)
        when (filterBy) {
            LibraryFilters.ALL -> {
                // Always a new ArrayList, so the adapter's copy and list change independently;
                // with five items of which two are owned, OWNED gives the adapter two.
                adapter.list = ArrayList(list)
            }
            LibraryFilters.OWNED -> {
                adapter.list = ArrayList(list.filter { it.isOwned })
            }
            LibraryFilters.FAVORITES -> {
                adapter.list = ArrayList(list.filter { it.isFavorite })
            }
            LibraryFilters.REVIEWED -> {
                adapter.list = ArrayList(list.filter { it.isReviewed })
            }
        }
        // The whole list is rebound, since its contents may differ completely.
        adapter.notifyDataSetChanged()
    }

    private fun selectFilter(filterBy: LibraryFilters) {
        when (filterBy) {
            LibraryFilters.ALL -> {
                binding.tvFilterAll.text = getString(R.string.library_filter_all)
                // Only the selected chip shows a label, white text and a blue stroked background;
                // resetFilter leaves the others with just their icon.
                binding.tvFilterAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_all_white, 0, 0, 0)
                binding.tvFilterAll.setTextColor(resources.getColor(R.color.white, null))
                binding.tvFilterAll.background = resources.getDrawable(R.drawable._rect_rounded_stroked_blue, null)
            }
            LibraryFilters.OWNED -> {
                binding.tvFilterOwned.text = getString(R.string.library_filter_owned)
                binding.tvFilterOwned.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_owned_white, 0, 0, 0)
                binding.tvFilterOwned.setTextColor(resources.getColor(R.color.white, null))
                binding.tvFilterOwned.background = resources.getDrawable(R.drawable._rect_rounded_stroked_blue, null)
            }
            LibraryFilters.FAVORITES -> {
                binding.tvFilterFavorites.text = getString(R.string.library_filter_favorites)
                binding.tvFilterFavorites.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_favorites_white, 0, 0, 0)
                binding.tvFilterFavorites.setTextColor(resources.getColor(R.color.white, null))
                binding.tvFilterFavorites.background = resources.getDrawable(R.drawable._rect_rounded_stroked_blue, null)
            }
            LibraryFilters.REVIEWED -> {
                binding.tvFilterReviewed.text = getString(R.string.library_filter_reviewed)
                binding.tvFilterReviewed.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_reviewed_white, 0, 0, 0)
                binding.tvFilterReviewed.setTextColor(resources.getColor(R.color.white, null))
                binding.tvFilterReviewed.background = resources.getDrawable(R.drawable._rect_rounded_stroked_blue, null)
            }
        }
    }

    private fun resetFilter() {
        binding.tvFilterAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_all_active, 0, 0, 0)
        binding.tvFilterOwned.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_owned_active, 0, 0, 0)
        binding.tvFilterFavorites.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_favorites_active, 0, 0, 0)
        binding.tvFilterReviewed.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable._ic_filter_reviewed_active, 0, 0, 0)

        // Unselected chips show no label, only their icon.
        binding.tvFilterAll.text = ""
        binding.tvFilterOwned.text = ""
        binding.tvFilterFavorites.text = ""
        binding.tvFilterReviewed.text = ""

        binding.tvFilterAll.setTextColor(resources.getColor(R.color.black, null))
        binding.tvFilterOwned.setTextColor(resources.getColor(R.color.black, null))
        binding.tvFilterFavorites.setTextColor(resources.getColor(R.color.black, null))
        binding.tvFilterReviewed.setTextColor(resources.getColor(R.color.black, null))

        binding.tvFilterAll.background = resources.getDrawable(R.drawable._rect_rounded_stroked_white, null)
        binding.tvFilterOwned.background = resources.getDrawable(R.drawable._rect_rounded_stroked_white, null)
        binding.tvFilterFavorites.background = resources.getDrawable(R.drawable._rect_rounded_stroked_white, null)
        binding.tvFilterReviewed.background = resources.getDrawable(R.drawable._rect_rounded_stroked_white, null)
    }

    // endregion

    enum class LibraryFilters {
        /**
         * Each value maps to one chip in initFiltersListeners and to one predicate in
         * applyFilters.
         */
        ALL, OWNED, FAVORITES, REVIEWED
    }

    // region instance

    companion object {
        /**
         * Also used as the log tag by LibraryPropertiesCallback.
         */
        const val TAG = "LibraryFragment"
        /**
         * How long, in milliseconds, the refresh spinner stays up after a manual refresh starts.
         */
        private const val REFRESH_ARROW_DELAY_MS = 2000L
        /**
         * Request and result codes are compared in separate places, so both being 1 doesn't clash.
         */
        const val DIALOG_REQUEST_CODE = 1
        const val DIALOG_RESULT_UPDATED = 1

        /**
         * Returns the same instance on every call within the process.
         */
        @JvmStatic
        fun getInstance(): LibraryFragment = Loader.instance
    }

    /**
     * The instance is created when Loader is first accessed, which is the first call to
     * getInstance.
     */
    private object Loader {
        @Volatile
        var instance = LibraryFragment()
    }

    // end region

}
