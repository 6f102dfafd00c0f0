/*
 * Shows the products matched by a photo search and lets the user add each one to their library or
 * remove it. A caller builds the intent with getIntentInstance, passing the photo as base64 and a
 * LibrarySearch result. onCreate wires the adapter and listeners, then shows the photo and fills
 * the list. Toggling a row goes through ItemController, and a successful call sets
 * isLibraryUpdated, which finish() turns into RESULT_FIRST_USER. Opening a row starts
 * ItemActivity, and its result updates that row's added flag using the index saved when the row
 * was tapped.
 */
package ch.jalvivio.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.ActivityFoundProductsBinding
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.LibrarySearch
import ch.jalvivio.model.Product
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.adapter.LibrarySearchRecyclerAdapter
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FoundProductsActivity : BaseActivity() {
    private var _binding: ActivityFoundProductsBinding? = null
    /**
     * Throws NullPointerException if used before onCreate inflates the layout.
     */
    private val binding get()= _binding!!

    private lateinit var adapter: LibrarySearchRecyclerAdapter
    private lateinit var controller: ItemController

    /**
     * Saves the tapped row's index before launching ItemActivity so that onActivityResult can
     * update that same row. The Item it sends wraps only the product, and the request code is
     * addToLibraryRequest.
     */
    private val openProductListener: (Product, Int) -> Unit = {
        product, index ->
        openProductIndex = index
        startActivityForResult(Intent(
                this, ItemActivity::class.java
            ) .putExtra(
                "item", Item().apply {
                    this.product = product
                }).putExtra("is_product_screen", true), addToLibraryRequest)
    }
    /**
     * Position of the last row opened; it only points at the right product while the adapter keeps
     * the list it indexed.
     */
    private var openProductIndex = 0

    /**
     * Request code for ItemActivity; nothing in this class changes it from 0, and onActivityResult
     * matches results against it.
     */
    private var addToLibraryRequest = 0

    private var isAddToLibrary = false
    /**
     * Becomes true after a server-accepted add or remove, and is read by finish(); the close
     * button clears it.
     */
    private var isLibraryUpdated = false
    private var isReturnFromItemActivity = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityFoundProductsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        controller = ItemController.instance
        // The adapter must exist with both listeners before initLibraryList assigns its list.
        adapter = LibrarySearchRecyclerAdapter(libraryClickedListener = getAddLibraryListener(), openProductListener = openProductListener)
        binding.rvItems.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvItems.adapter = adapter

        binding.tvRetry.text = FormatUtil.getHtmlString(resources.getString(R.string.library_search_photo_retry))
        initListeners()
        initTakenPhoto()
        initLibraryList()
    }

    override fun finish() {
        // tells the caller that the library was changed from this screen
        if (isLibraryUpdated) setResult(RESULT_FIRST_USER)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_CLOSED is -1, the same value as Activity.RESULT_OK, so an OK result from
        // ItemActivity matches here. A result without data changes nothing.
        if (requestCode == addToLibraryRequest && resultCode == FoundProductsActivity.RESULT_CLOSED) {
            if (data != null) {
                isReturnFromItemActivity = true
                isAddToLibrary = data.getBooleanExtra("isAddToLib", false)
                // Assumes that the list has not been replaced since the row was tapped.
                adapter.list[openProductIndex] = adapter.list[openProductIndex].apply {
                    isAddedToLibrary = isAddToLibrary
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initLibraryList() {
        // If the extra is missing, the whole block is skipped, leaving the adapter's list and the
        // description as they were.
        val response = intent.getSerializableExtra(ARGS_KEY_RESPONSE) as LibrarySearch?
        response?.apply {
            adapter.list = this.entries
            adapter.notifyDataSetChanged()
            binding.rvItems.scrollToPosition(0)
            // Example: 8 entries with perPage 20 use the plain count string with 8; 45 entries
            // with perPage 20 use the paged string with 45 and 20.
            if (this.totalEntries <= this.perPage) {
                binding.tvDescription.text = FormatUtil.getHtmlString(
                    getString(R.string.library_found_item_count, this.totalEntries))
            } else {
                binding.tvDescription.text = FormatUtil.getHtmlString(
                    getString(R.string.library_found_item_count_paged, this.totalEntries, this.perPage))
            }
            // Runs after the list is set, so an empty entries list shows the no-suggestions text.
            changeTextState(false)
        }
    }

    private fun initTakenPhoto() {
        val base64Photo = intent.getStringExtra(ARGS_KEY_PHOTO_BASE64)
        // Without the extra, the image view keeps whatever the layout gives it.
        base64Photo?.let {
            val bitmap = FormatUtil.convertBase64ToImage(base64Photo)
            binding.ivPhoto.setImageBitmap(bitmap)
        }
    }

    private fun initListeners() {
        // Only the close button sets RESULT_CLOSED, which a library change does not replace
        // (finish() would otherwise answer RESULT_FIRST_USER). Retry just finishes.
        binding.imgClose.setSafeOnClickListener {
            isLibraryUpdated = false
            setResult(RESULT_CLOSED)
            finish()
        }
        binding.tvRetry.setSafeOnClickListener {
            finish()
        }
    }

    private fun getAddLibraryListener(): LibrarySearchRecyclerAdapter.LibraryClickedListener<Product> {
        return object : LibrarySearchRecyclerAdapter.LibraryClickedListener<Product> {
            /**
             * A selected row adds the product, tagged as added via search. An unselected row
             * removes it with destroyEntry set. The updated flag is set once the server accepts
             * the change.
             */
            override fun onAddedToLibrary(isSelected: Boolean, id: String) {
                val itemRequest = AddToLibraryModel()
                if (isSelected) {
                    itemRequest.addedVia = LibraryItem.AddedViaTypes.SEARCH
                    itemRequest.productId = id
                    controller.addToLibrary(authToken, itemRequest, getAddToLibraryCallback(true))
                } else {
                    itemRequest.destroyEntry = true
                    controller.removeFromLibrary(authToken, id, itemRequest, getAddToLibraryCallback(false))
                }
            }
        }
    }

    /**
     * Posts to the UI thread. True replaces the list with an empty one and shows the search
     * description. False only shows the no-suggestions text when the list is empty and otherwise
     * leaves the text as is.
     */
    private fun changeTextState(isEmptyQuery: Boolean) {
        this@FoundProductsActivity.runOnUiThread {
            if (isEmptyQuery) {
                binding.tvDescription.visibility = View.VISIBLE
                binding.tvDescription.text = getString(R.string.library_search_description)
                val list = ArrayList<Product>()
                adapter.list = list
                adapter.notifyDataSetChanged()
            } else {
                if (adapter.list.size == 0) {
                    binding.tvDescription.visibility = View.VISIBLE
                    binding.tvDescription.text = getString(R.string.library_search_no_suggestions)
                }
            }
        }
    }

    /**
     * The flag picks the snackbar text and is stored in isAddToLibrary on success.
     */
    private fun getAddToLibraryCallback(isAddedToLibrary: Boolean): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                // HTTP errors show the server's error message and leave isLibraryUpdated as it
                // was, so finish() reports no change for this call.
                if (!response.isSuccessful) {
                    Log.d(TAG, "Add to library error: HTTP ${response.code()}")
                    showToast(FormatUtil.getErrorMessage(response.errorBody()))
                    return
                }
                isLibraryUpdated = true
                isAddToLibrary = isAddedToLibrary
                // Asks the repository to reload its item lists with the same auth token.
                App.getRepository().updateItemLists(authToken)
                val snackBarText = if (isAddedToLibrary) getString(R.string.toast_added_to_library)
                else getString(R.string.toast_removed_from_library)
                SnackBarUtil.showWithView(binding.coordinatorLayout, this@FoundProductsActivity,
                    snackBarText, 0)
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                // A failure is logged and told to the user; isLibraryUpdated is not set.
                Log.d(TAG, "Add to library error", t)
                showToast(getString(R.string.toast_check_internet_connection))
            }
        }
    }

    companion object {
        private const val ARGS_KEY_PHOTO_BASE64 = "photo_base64"
        private const val ARGS_KEY_RESPONSE = "response_model"
        private const val TAG = "FoundProductsActivity"
        /**
         * onActivityResult checks ItemActivity's result against this value, and the close button
         * sets it as this screen's own result.
         */
        const val RESULT_CLOSED = -1

        /**
         * The response is read back with getSerializableExtra in initLibraryList, and the photo
         * string is decoded as base64 by initTakenPhoto.
         */
        fun getIntentInstance(context: Context, photo: String, response: LibrarySearch): Intent {
            val intent = Intent(context, FoundProductsActivity::class.java)
            intent.putExtra(ARGS_KEY_PHOTO_BASE64, photo)
            intent.putExtra(ARGS_KEY_RESPONSE, response)
            return intent
        }
    }
}
