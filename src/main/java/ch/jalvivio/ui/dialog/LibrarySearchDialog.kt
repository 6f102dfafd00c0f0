/*
 * Shows a full-screen search dialog over the library, where typed text is sent to the item search
 * service and the matching products are listed with a toggle for adding or removing each from the
 * user's library. Text changes pass through a debounced Rx stream to
 * ItemController.getSearchItems, whose callback fills LibrarySearchRecyclerAdapter and the
 * description line. Adapter taps either call the add/remove endpoints or open ItemActivity for one
 * product, whose result is written back into that row. Any toggle marks the library as changed,
 * and onDestroy then reports an update result to the target fragment.
 */
package ch.jalvivio.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import ch.jalvivio.core.App
import ch.jalvivio.core.setSafeOnClickListener
import ch.jalvivio.fragrances.R
import ch.jalvivio.fragrances.databinding.DialogLibrarySearchBinding
import ch.jalvivio.model.AddToLibraryModel
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem
import ch.jalvivio.model.LibrarySearch
import ch.jalvivio.model.Product
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.adapter.LibrarySearchRecyclerAdapter
import ch.jalvivio.ui.fragment.LibraryFragment
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.android.material.snackbar.Snackbar
import java.io.Serializable
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LibrarySearchDialog : BaseDialogFragment() {
  companion object {
    private const val TAG = "LibrarySearchDialog"
    /**
     * Debounce window in milliseconds: a search is sent only once the text has stayed unchanged
     * for this long, so typing "rose" quickly issues one request rather than four.
     */
    private const val THROTTLING_TIME = 1000L
  }

  private var _binding: DialogLibrarySearchBinding? = null
  /**
   * Throws NullPointerException if read before onCreateView has set _binding.
   */
  private val binding get() = _binding!!

  private lateinit var controller: ItemController
  private var isLibraryUpdated = false
  private lateinit var adapter: LibrarySearchRecyclerAdapter
  /**
   * Request code passed to startActivityForResult and matched in onActivityResult.
   */
  private var addToLibraryRequest: Int = 0
  /**
   * Adapter position of the product last opened, so the returned library state can be written back
   * to that row.
   */
  private var openProductIndex: Int = 0
  private var isReturnFromItemActivity: Boolean = false
  /**
   * Wraps the product in a fresh Item and starts ItemActivity in product mode, remembering
   * openPosition first because onActivityResult needs it.
   */
  private val openProductListener = { product: Product, openPosition: Int ->
    openProductIndex = openPosition
    startActivityForResult(
      Intent(activity?.applicationContext, ItemActivity::class.java).apply {
        val item = Item()
        item.product = product
        putExtra("item", item as Serializable)
        putExtra("is_product_screen", true)
      },
      addToLibraryRequest
    )
  }
  private var isAddToLibrary: Boolean = false
  /**
   * Held so onDestroy can stop the debounced search stream.
   */
  private var searchSubscription: rx.Subscription? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = DialogLibrarySearchBinding.inflate(this.layoutInflater)
    return binding.root
  }

  override fun onStart() {
    dialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable._bg_transparent))
    dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT)
    super.onStart()
  }

  override fun onResume() {
    super.onResume()
    binding.etSearch.requestFocus()
    // Runs after focus is requested, so the soft keyboard opens for the search field as soon as
    // the dialog is visible.
    showKeyboard()
  }

  override fun onPause() {
    // Hidden before the dialog leaves the foreground so the keyboard does not stay open over the
    // screen underneath.
    hideKeyboard()
    super.onPause()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    controller = ItemController.instance
    // Add/remove toggles go to the listener built by getAddLibraryListener, and row taps go to
    // openProductListener.
    adapter = LibrarySearchRecyclerAdapter(libraryClickedListener = getAddLibraryListener(),
      openProductListener = openProductListener)
    binding.rvItems.layoutManager = LinearLayoutManager(activity?.applicationContext,
      LinearLayoutManager.VERTICAL,
      false)
    binding.rvItems.adapter = adapter
    initListeners()
  }

  override fun onDestroy() {
    // Stops pending debounced emissions so no search is started for a destroyed dialog.
    searchSubscription?.unsubscribe()
    // Calls the target fragment's onActivityResult directly, with no Intent, because the dialog
    // was not started as an activity.
    if (isLibraryUpdated) {
      // Tell the target fragment that the library changed
      targetFragment?.onActivityResult(LibraryFragment.DIALOG_REQUEST_CODE, LibraryFragment.DIALOG_RESULT_UPDATED, null)
    }
    super.onDestroy()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful return carrying data counts; a cancelled product screen leaves the row
    // unchanged.
    if (requestCode == addToLibraryRequest && resultCode == Activity.RESULT_OK && data != null) {
      isReturnFromItemActivity = true
      isAddToLibrary = data.getBooleanExtra("isAddToLib", false)
      val list = adapter.list
      // The product screen may have changed the library state, so its isAddToLib flag is copied
      // onto the opened row and the list is redrawn.
      val item = adapter.list[openProductIndex]
      item.isAddedToLibrary = isAddToLibrary
      list[openProductIndex] = item
      adapter.notifyDataSetChanged()
    }
  }

  private fun initListeners() {
    binding.imgClose.setSafeOnClickListener({
      dismiss()
    })

    binding.imgClear.setOnClickListener({
      binding.etSearch.setText("")
    })

    binding.etSearch.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        // The clear icon appears only while there is text to clear.
        binding.imgClear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    // RxBinding also emits the field's current text on subscription, so an empty field shows the
    // initial description straight away after the debounce.
    searchSubscription = com.jakewharton.rxbinding.widget.RxTextView.textChanges(binding.etSearch)
      .debounce(THROTTLING_TIME, TimeUnit.MILLISECONDS)
      .subscribe {
        if (it.isNotEmpty()) {
          controller.getSearchItems(authToken, it.toString(), getSearchCallback())
        } else {
          // Empty text, including after the clear icon is used, resets to the description and an
          // empty list instead of searching.
          changeTextState(true)
        }
      }

    clickActionDone()
  }

  private fun getAddLibraryListener() = object : LibrarySearchRecyclerAdapter.LibraryClickedListener<Product> {
    override fun onAddedToLibrary(isAdded: Boolean, id: String) {
      val model = AddToLibraryModel()
      if (isAdded) {
        model.addedVia = LibraryItem.AddedViaTypes.SEARCH
        model.productId = id
        controller.addToLibrary(authToken, model, getAddToLibraryCallback(true))
      } else {
        model.destroyEntry = true
        controller.removeFromLibrary(authToken, id, model, getAddToLibraryCallback(false))
      }
      // Set when the request is sent, not when it succeeds, so onDestroy notifies the target
      // fragment after any toggle.
      isLibraryUpdated = true
    }
  }

  private fun getSearchCallback() = object : Callback<LibrarySearch> {
    override fun onResponse(call: Call<LibrarySearch>, response: Response<LibrarySearch>) {
      if (response.isSuccessful) {
        // A missing body or missing entries becomes an empty list, which changeTextState(false)
        // then reports as no suggestions.
        val items = response.body()?.entries ?: ArrayList()
        adapter.list = items
        adapter.notifyDataSetChanged()
        binding.rvItems?.scrollToPosition(0)
        val totalEntries = response.body()?.totalEntries ?: 0
        // Picks the plain count message when everything fits on one page, otherwise the paged
        // message. Example: totalEntries 45 and perPage 20 gives the paged text with 45 and 20; a
        // null body gives 0 <= 0 and the count text.
        if (totalEntries <= response.body()?.perPage ?: 0) {
          binding.tvDescription?.text =
            FormatUtil.getHtmlString(context?.getString(R.string.library_found_item_count,
              response.body()?.totalEntries))
        } else {
          binding.tvDescription?.text =
            FormatUtil.getHtmlString(context?.getString(R.string.library_found_item_count_paged,
              response.body()?.totalEntries,
              response.body()?.perPage))
        }
        changeTextState(false)
      } else {
        Log.d(TAG,
          "Search response failure - (" + response.code() + ") " + FormatUtil.getErrorMessage(
            response.errorBody()))
        showToast(FormatUtil.getErrorMessage(response.errorBody()))
      }
    }

    override fun onFailure(call: Call<LibrarySearch>, t: Throwable) {
      Log.d(TAG, "Search error", t)
      showToast(context?.getString(R.string.toast_check_internet_connection))
    }
  }

  private fun changeTextState(isEmpty: Boolean) {
    // Posted to the UI thread because the debounced subscriber can call this from a background
    // thread.
    activity?.runOnUiThread {
      if (isEmpty) {
        binding.tvDescription?.visibility = View.VISIBLE
        binding.tvDescription?.text = context?.getString(R.string.library_search_description)
        adapter.list = ArrayList()
        adapter.notifyDataSetChanged()
      } else {
        // The description is replaced only when the search returned nothing; otherwise it keeps
        // the count set by the search callback.
        if (adapter.list.size == 0) {
          binding.tvDescription?.visibility = View.VISIBLE
          binding.tvDescription?.text = context?.getString(R.string.library_search_no_suggestions)
        }
      }
    }
  }

  private fun getAddToLibraryCallback(isAddedToLibrary: Boolean) = object : Callback<BaseResponseModel> {
    override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
      if (!response.isSuccessful) {
        Log.d(TAG, "Add to library response failure - (" + response.code() + ")")
        showToast(FormatUtil.getErrorMessage(response.errorBody()))
        return
      }
      // Success only: a failed response returns early and leaves both the flag and the shared
      // repository untouched.
      this@LibrarySearchDialog.isAddToLibrary = isAddedToLibrary
      // Refreshes the shared item lists even when the dialog is already detached, so other screens
      // get the change.
      App.repository.updateItemLists(authToken)
      // The search may have been closed before the answer: no screen to tell it on.
      if (!isAdded) return
      val message: String
      if (isAddedToLibrary)
        message = getString(R.string.toast_added_to_library)
      else
        message = getString(R.string.toast_removed_from_library)
      activity?.let {
        SnackBarUtil
          .showWithView(binding.coordinatorLayout,
            it,
            message,
            Snackbar.LENGTH_LONG)
      }
    }

    override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
      Log.d(TAG, "Add to library error", t)
      showToast(context?.getString(R.string.toast_check_internet_connection))
    }
  }

  private fun showKeyboard() {
    // Looked up through the activity, so with no activity attached the keyboard call is skipped.
    val inputManager: InputMethodManager? = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
      as InputMethodManager?
    inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
  }

  private fun hideKeyboard() {
    val inputManager: InputMethodManager? = activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
      as InputMethodManager?
    inputManager?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
  }

  private fun clickActionDone() {
    binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        hideKeyboard()
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }
  }
}
