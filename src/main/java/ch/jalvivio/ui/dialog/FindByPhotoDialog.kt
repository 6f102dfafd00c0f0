/*
 * Shows a full-screen dialog with a photo and the products a photo search returned, and lets the
 * user add each product to the library, remove it, or open it in ItemActivity. getInstance puts
 * the photo (as a Base64 string) and the LibrarySearch result into the fragment arguments, and
 * onViewCreated reads them back after it builds the adapter. The library toggle on a row sends an
 * add or remove request, and its Retrofit callback refreshes the repository lists. Tapping a
 * product starts ItemActivity for a result, and the reply updates the row that was tapped. Fields
 * shared by these paths let onDestroy report to the target fragment.
 */
package ch.jalvivio.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.databinding.DialogFindByPhotoBinding
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.LibrarySearch
import ch.jalvivio.model.Product
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.adapter.LibrarySearchRecyclerAdapter
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FindByPhotoDialog : BaseDialogFragment() {

    private lateinit var controller: ItemController
    private lateinit var adapter: LibrarySearchRecyclerAdapter

    /**
     * Non-null view of _binding, which onCreateView sets. Reading it before that throws.
     */
    private val binding get() = _binding!!
    private var _binding : DialogFindByPhotoBinding? = null

    /**
     * Set as soon as an add or remove request is sent, before any reply arrives. onDestroy reads
     * it to decide whether to report a library change.
     */
    private var isLibraryUpdated = false
    /**
     * Request code for ItemActivity, used both when starting it and when matching its result.
     * Nothing in this class changes it from 0.
     */
    private var addToLibraryRequest = 0
    /**
     * Adapter position of the product last opened, so the result from ItemActivity can update that
     * row.
     */
    private var openProductIndex = 0
    private var isReturnFromItemActivity = false
    private var isAddToLibrary = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DialogFindByPhotoBinding.inflate(layoutInflater)

        return binding.root
    }

    /**
     * Makes the dialog window transparent and stretches it to the full screen, so the layout draws
     * its own frame.
     */
    override fun onStart() {
        dialog?.window?.setBackgroundDrawable(
            resources.getDrawable(ch.jalvivio.fragrances.R.drawable._bg_transparent)
        )
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller = ItemController.instance

        // Listeners must exist before the adapter. openProductListener is a property initialised
        // at construction, and addLibraryListener builds a new object here.
        adapter = LibrarySearchRecyclerAdapter(libraryClickedListener = addLibraryListener(), openProductListener = openProductListener)
        binding.rvItems.layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        binding.rvItems.adapter = adapter

        binding.tvRetry.text = FormatUtil.getHtmlString(resources.getString(ch.jalvivio.fragrances.R.string.library_search_photo_retry))

        initListeners()
        // Photo and list both come from the arguments set in getInstance. Without those arguments,
        // the image and list stay empty.
        initTakenPhoto()
        initLibraryList()
    }

    override fun onDestroy() {
        // Request code 1 with RESULT_FIRST_USER tells the target that the library may have
        // changed. Request code 2 with RESULT_CANCELED is sent on every destroy.
        if(isLibraryUpdated)
            targetFragment?.onActivityResult(1, Activity.RESULT_FIRST_USER, null)
        targetFragment?.onActivityResult(2, Activity.RESULT_CANCELED, null)

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful reply that carries data changes the row. A cancelled return from
        // ItemActivity leaves the list as it is.
        if(requestCode == addToLibraryRequest && resultCode == Activity.RESULT_OK && data != null) {
            isReturnFromItemActivity = true
            isAddToLibrary = data.getBooleanExtra("isAddToLib", false)

            val newList = adapter.list

            // Copies the library state that ItemActivity reported ("isAddToLib", false when
            // absent) onto the row that was opened, then redraws the whole list.
            val oldModel = adapter.list[openProductIndex]
            oldModel.isAddedToLibrary = isAddToLibrary
            newList[openProductIndex] = oldModel

            adapter.notifyDataSetChanged()
        }
    }

    private fun initLibraryList() {
        // A null or absent response leaves the adapter and the description untouched.
        val response = arguments?.getSerializable(ARGS_KEY_RESPONSE) as LibrarySearch?

        if(response != null) {
            adapter.list = response.entries
            adapter.notifyDataSetChanged()
            binding.rvItems?.scrollToPosition(0)

            val total = response.totalEntries
            val perPage = response.perPage
            // For example, total 12 with perPage 20 shows the plain count. Total 45 with perPage
            // 20 shows the paged text, which gets both 45 and 20.
            if(total <= perPage) { // response is not paged
                binding.tvDescription?.text = FormatUtil.getHtmlString(context?.getString(ch.jalvivio.fragrances.R.string.library_found_item_count, total))
            } else {
                binding.tvDescription?.text = FormatUtil.getHtmlString(context?.getString(ch.jalvivio.fragrances.R.string.library_found_item_count_paged,total, perPage))
            }
            // With false, changeTextState only acts on an empty list, switching the description to
            // the no-suggestions text.
            changeTextState(false)
        }
    }

    private fun initTakenPhoto() {
        arguments?.getString(ARGS_KEY_PHOTO_BASE64)?.let {
            binding.ivPhoto.setImageBitmap(FormatUtil.convertBase64ToImage(it))
        }
    }

    private fun initListeners() {
        // Both the close icon and the retry text dismiss the dialog. Dismissing ends in onDestroy,
        // which sends the results to the target fragment.
        binding.imgClose.setSafeOnClickListener {
            dismiss()
        }

        binding.tvRetry.setSafeOnClickListener {
            dismiss()
        }
    }

    private fun addLibraryListener(): LibrarySearchRecyclerAdapter.LibraryClickedListener<Product> =
        object : LibrarySearchRecyclerAdapter.LibraryClickedListener<Product> {

            override fun onAddedToLibrary(isSelected: Boolean, productId: String) {
                val model = AddToLibraryModel()

                // isSelected picks the action. Adding sends the product id in the body with the
                // SEARCH origin. Removing passes the id separately and marks the body with
                // destroyEntry. The callback is told which action ran so it can pick its message.
                if (isSelected) {
                    model.addedVia = LibraryItem.AddedViaTypes.SEARCH
                    model.productId = productId
                    controller.addToLibrary(authToken, model, addToLibraryCallback(true))
                } else {
                    model.destroyEntry = true
                    controller.removeFromLibrary(authToken, productId, model, addToLibraryCallback(false))
                }
                isLibraryUpdated = true
            }
        }

    /**
     * Stores the row position before starting ItemActivity so that onActivityResult can find the
     * row again. The product is wrapped in a new Item for the "item" extra.
     */
    private val openProductListener = { product: Product, i: Int ->
        openProductIndex = i

        startActivityForResult(Intent(activity?.applicationContext, ItemActivity::class.java).apply {
            putExtra("item", Item().apply {
                this.product = product
            })
            putExtra("is_product_screen", true)
        }, addToLibraryRequest)
        Unit
    }

    //Retrofit callback to show result on the screen
    private fun searchCallback(): Callback<LibrarySearch> =
        object : Callback<LibrarySearch> {

            override fun onResponse(call: Call<LibrarySearch>, response: Response<LibrarySearch>) {
                if(response.isSuccessful) {
                    adapter.list = response.body()?.entries ?: ArrayList()
                    adapter.notifyDataSetChanged()
                    binding.rvItems?.scrollToPosition(0)

                    // Elvis binds tighter than <=, so a missing body compares 0 with 0 and takes
                    // the unpaged branch.
                    if(response.body()?.totalEntries ?: 0 <= response.body()?.perPage ?: 0) { // response is not paged
                        binding.tvDescription?.text = FormatUtil.getHtmlString(context?.getString(ch.jalvivio.fragrances.R.string.library_found_item_count, response.body()?.totalEntries))
                    } else {
                        binding.tvDescription?.text = FormatUtil.getHtmlString(context?.getString(ch.jalvivio.fragrances.R.string.library_found_item_count_paged,response.body()?.totalEntries, response.body()?.perPage))
                    }
                    changeTextState(false)
                } else {
                    // A non-2xx reply leaves the current list unchanged and shows the server's
                    // error message.
                    Log.d(TAG, "Search response failure - (${response.code()}) ${FormatUtil.getErrorMessage(response.errorBody())}")
                    showToast(FormatUtil.getErrorMessage(response.errorBody()))
                }
            }

            override fun onFailure(call: Call<LibrarySearch>, t: Throwable) {
                Log.d(TAG, "Search error",  t)
                // onFailure covers replies that never arrived, such as network errors, so the
                // message asks the user to check the connection.
                showToast(context?.getString(ch.jalvivio.fragrances.R.string.toast_check_internet_connection))
            }
        }

    private fun changeTextState(isEmptyQuery: Boolean) {
        // Runs on the UI thread because Retrofit callbacks may arrive off it. Nothing runs if the
        // fragment has no activity.
        activity?.runOnUiThread {
            // An empty query resets the description to the search hint and clears the list.
            if (isEmptyQuery) {
                binding.tvDescription.visibility = View.VISIBLE
                binding.tvDescription.text = context?.getString(ch.jalvivio.fragrances.R.string.library_search_description)
                adapter.list = java.util.ArrayList()
                adapter.notifyDataSetChanged()
            } else {
                if (adapter.list.size == 0) {
                    binding.tvDescription.visibility = View.VISIBLE
                    binding.tvDescription.text = context?.getString(ch.jalvivio.fragrances.R.string.library_search_no_suggestions)
                }
            }
        }
    }

    private fun addToLibraryCallback(isAddedToLibrary: Boolean): Callback<BaseResponseModel> =
        object : Callback<BaseResponseModel> {

            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                // Retrofit calls onResponse for any HTTP reply, not only 2xx, so non-2xx replies
                // show the error and skip the flag, the list refresh and the success message.
                if(!response.isSuccessful) {
                    Log.d(TAG, "Add to library response failure - (${response.code()}) ${FormatUtil.getErrorMessage(response.errorBody())}")
                    showToast(FormatUtil.getErrorMessage(response.errorBody()))
                    return
                }
                // Records the action that succeeded, then refreshes the shared item lists so other
                // screens see the change.
                isAddToLibrary = isAddedToLibrary

                App.repository.updateItemLists(authToken)

                // If the fragment has lost its context, the message is null and the method returns
                // before showing the snackbar.
                val message = (if(isAddedToLibrary) context?.getString(ch.jalvivio.fragrances.R.string.toast_added_to_library)
                else context?.getString(ch.jalvivio.fragrances.R.string.toast_removed_from_library)) ?: return

                activity?.let {
                    SnackBarUtil.showWithView(binding.coordinatorLayout, it, message, Snackbar.LENGTH_LONG)
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                Log.d(TAG, "Add to library error", t)
                showToast(context?.getString(ch.jalvivio.fragrances.R.string.toast_check_internet_connection))
            }
        }

    companion object {
        private const val TAG = "FindByPhotoDialog"
        private const val ARGS_KEY_PHOTO_BASE64 = "photo_base64"
        private const val ARGS_KEY_RESPONSE = "response_model"

        /**
         * The response must be Serializable to go into the Bundle. The photo stays a Base64 string
         * until initTakenPhoto decodes it.
         */
        fun getInstance(photo: String, response: LibrarySearch): FindByPhotoDialog {
            val bundle = Bundle().apply {
                putString(ARGS_KEY_PHOTO_BASE64, photo)
                putSerializable(ARGS_KEY_RESPONSE, response)
            }
            return FindByPhotoDialog().apply {
                arguments = bundle
            }
        }
    }
}
