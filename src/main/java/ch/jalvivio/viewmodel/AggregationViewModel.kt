/*
 * Runs a tag aggregation screen. At construction it loads the organization's tag-assignment
 * settings into a shared AggregationConfig and builds the list of actions. Each scanned tag
 * triggers a backend lookup. The reply either adds the item to the list or fills the box or pallet
 * slot, depending on which scanning flags are set. The config object is changed in place and then
 * re-published whole through notifyData. Events and errors go out through separate LiveData
 * streams. Callers must call setContainerScanning before onTagProcessed for a tag to be treated as
 * a container, and disableContainerScanning afterwards to go back to item scanning.
 */
package ch.jalvivio.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ch.jalvivio.contracts.AggregationViewModel as IAggregationViewModel
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.Item.ItemType
import ch.jalvivio.model.Organization
import ch.jalvivio.model.aggregation.AggregationAction
import ch.jalvivio.model.aggregation.AggregationAction.Actions
import ch.jalvivio.model.aggregation.AggregationAssociation
import ch.jalvivio.model.aggregation.AggregationConfig
import ch.jalvivio.model.aggregation.AggregationError
import ch.jalvivio.model.aggregation.AggregationItem
import ch.jalvivio.model.aggregation.ProductSearch
import ch.jalvivio.model.aggregation.TagTemplate
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.network.controller.OrganizationController
import ch.jalvivio.network.controller.UtilController
import ch.jalvivio.ui.dialog.AggregationGenericErrorDialog
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AggregationViewModel(application: Application) :
	AndroidViewModel(application),
	IAggregationViewModel {

	private val mutableConfigLiveData = MutableLiveData<AggregationConfig>()
	/**
	 * Holds only the latest event. setValue dispatches at once to active observers, so
	 * back-to-back events such as BACK_PRESS then COUNT_CHANGED each reach them. An observer that
	 * subscribes later sees only the last one.
	 */
	private val mutableEventLiveData = MutableLiveData<Event>()
	private val mutableProductSearchLiveData = MutableLiveData<ArrayList<ProductSearch>>()
	private val mutableTemplateSearchLiveData = MutableLiveData<ArrayList<TagTemplate>>()
	private val mutableErrorLiveData = MutableLiveData<AggregationError>()

	/**
	 * Read once at construction, so every request this ViewModel makes uses the same token.
	 */
	private val token = SharedManager.readToken(application)
	private val itemController = ItemController.instance
	/**
	 * Shared by every handler and changed in place. The same instance is posted again on each
	 * notifyData, except after onConfirmConfigClicked swaps in a new object.
	 */
	private var aggregationConfig = AggregationConfig()
	private var organization = Organization()
	/**
	 * Only changed through its nullable sub-objects. When assignProductProfile or
	 * assignToSpecificDestinations is null, the updates to it are skipped.
	 */
	private var resultAssociation = AggregationAssociation()

	/**
	 * Both flags can be true together; onTagProcessed checks the box flag first.
	 */
	private var isBoxScanning = false
	private var isPalletScanning = false

	private fun getOrganizationInfo() {
		viewModelScope.launch {
			// If no organization id is stored, no request is sent, and the config keeps its
			// defaults with no error shown.
			SharedManager.readUserInfo(getApplication())?.organization?.id?.let {
				OrganizationController.getInstance().getOrganizationInfo(token, it, getOrganizationCallback())
			}
		}
	}

	private fun getOrganizationCallback(): Callback<Organization> {
		return object : Callback<Organization> {
			override fun onResponse(call: Call<Organization>, response: Response<Organization>) {
				// A non-2xx response or an empty body leaves the organization untouched without
				// notifying anyone.
				if (response.isSuccessful) {
					response.body()?.let {
						handleOrganizationInfo(it)
					}
				}
			}

			override fun onFailure(call: Call<Organization>, t: Throwable) {
				Log.d(TAG, "Organization request failure", t)
				handleFailureResponse(t)
			}
		}
	}

	private fun notifyError(error: AggregationError) {
		mutableErrorLiveData.value = error
	}

	/**
	 * Sets only one flag and leaves the other as it was.
	 */
	override fun setContainerScanning(isBox: Boolean) {
		if (isBox) {
			isBoxScanning = true
		} else {
			isPalletScanning = true
		}
	}

	/**
	 * The checks run in a fixed order, so the first match decides the error. For example, an item
	 * that is both already in the list and already aggregated reports ALREADY_ADDED. Only an item
	 * that passes all four checks is added.
	 */
	private fun handleSuccessfulResponse(item: AggregationItem, itemId: String) {
		if (isItemAlreadyAdded(itemId)) {
			handleAlreadyScanned()
		} else if (item.isAggregated) {
			handleAlreadyRegistered(itemId)
		} else if (item.isOpened) {
			handleProductOpened()
		} else if (item.type != aggregationConfig.currentItemType) {
			handleTypeMismatch(item.type, aggregationConfig.currentItemType)
		} else {
			addItemToList(item, itemId)
		}
	}

	private fun addItemToList(item: AggregationItem, itemId: String) {
		// Stamped before the add so that isItemAlreadyAdded can match later scans against this id.
		item.itemId = itemId
		// A totalItemCount of 0 means no limit. With a total of 3 and 3 already tapped, the item
		// is refused with a toast. The config and COUNT_CHANGED are posted in either case.
		if (aggregationConfig.tappedItemCount < aggregationConfig.totalItemCount || aggregationConfig.totalItemCount == 0) {
			aggregationConfig.tappedItemCount++
			aggregationConfig.itemList.add(item)
		} else {
			Toast.makeText(getApplication(), "Item count limit reached", Toast.LENGTH_LONG).show()
		}
		notifyData()
		notifyEventData(Event.COUNT_CHANGED)
	}

	private fun handleProductOpened() {
		val errorMsg = AggregationError(AggregationGenericErrorDialog.ErrorTypes.PRODUCT_OPENED)
		notifyError(errorMsg)
	}

	private fun handleAlreadyRegistered(itemId: String) {
		val errorMsg = AggregationError(AggregationGenericErrorDialog.ErrorTypes.ALREADY_REGISTERED, itemId)
		notifyError(errorMsg)
	}

	private fun handleAlreadyScanned() {
		val errorMsg = AggregationError(AggregationGenericErrorDialog.ErrorTypes.ALREADY_ADDED)
		notifyError(errorMsg)
	}

	private fun handleTypeMismatch(scannedItemType: ItemType?, expectedItemType: ItemType?) {
		val errorMsg = AggregationError(
			AggregationGenericErrorDialog.ErrorTypes.TYPE_MISMATCH,
			ItemType.getTypeName(scannedItemType),
			ItemType.getTypeName(expectedItemType),
		)
		notifyError(errorMsg)
	}

	private fun isItemAlreadyAdded(itemId: String): Boolean {
		// Compares against the ids stamped by addItemToList.
		val ids = aggregationConfig.itemList.map { it.itemId }
		return ids.contains(itemId)
	}

	override fun disableContainerScanning(isBox: Boolean) {
		if (isBox) {
			isBoxScanning = false
		} else {
			isPalletScanning = false
		}
	}

	override fun queryProductSearch(query: String) {
		itemController.getSearchProducts(token, query, getProductSearchCallback())
	}

	override fun queryTemplateSearch(query: String) {
		// Filtered by the item type currently selected in the config.
		itemController.getTagTemplates(token, query, aggregationConfig.currentItemType, getTagTemplatesCallback())
	}

	private fun clearSearchData() {
		// Setting null tells the search observers to show no results.
		mutableTemplateSearchLiveData.value = null
		mutableProductSearchLiveData.value = null
	}

	private fun getTagTemplatesCallback(): Callback<ArrayList<TagTemplate>> {
		return object : Callback<ArrayList<TagTemplate>> {
			override fun onResponse(call: Call<ArrayList<TagTemplate>>, response: Response<ArrayList<TagTemplate>>) {
				// An empty list is published as null, the same as a failed search.
				if (response.isSuccessful && !response.body().isNullOrEmpty()) {
					mutableTemplateSearchLiveData.value = response.body()
				} else {
					mutableTemplateSearchLiveData.value = null
				}
			}

			override fun onFailure(call: Call<ArrayList<TagTemplate>>, t: Throwable) {
				mutableTemplateSearchLiveData.value = null
				handleFailureResponse(t)
				Log.d(TAG, "Search failure", t)
			}
		}
	}

	private fun getProductSearchCallback(): Callback<ArrayList<ProductSearch>> {
		return object : Callback<ArrayList<ProductSearch>> {
			override fun onResponse(call: Call<ArrayList<ProductSearch>>, response: Response<ArrayList<ProductSearch>>) {
				if (response.isSuccessful && !response.body().isNullOrEmpty()) {
					mutableProductSearchLiveData.value = response.body()
				} else {
					mutableProductSearchLiveData.value = null
				}
			}

			override fun onFailure(call: Call<ArrayList<ProductSearch>>, t: Throwable) {
				mutableProductSearchLiveData.value = null
				handleFailureResponse(t)
				Log.d(TAG, "Search failure", t)
			}
		}
	}

	override fun onProductAssigned(product: ProductSearch) {
		// The product is recorded both in the association and in the config, so that observers of
		// the config see the name.
		resultAssociation.assignProductProfile?.productId = product.id
		aggregationConfig.assignedProductId = product.id
		aggregationConfig.assignedProductName = product.addInfo?.productName
		notifyData()
		mutableEventLiveData.value = Event.ASSIGN_PROFILE
		// Cleared after ASSIGN_PROFILE is posted, so the search results are gone once the
		// assignment is shown.
		clearSearchData()
	}

	private fun handleOrganizationInfo(organization: Organization) {
		this.organization = organization
		// Without a tagAssignment section, nothing in the config changes, but it is still posted
		// below.
		organization.config?.mobile?.tagAssignment?.let { tagAssignmentOrganizationConfiguration ->
			aggregationConfig.totalItemCount = SharedManager.readTotalItemCountTagAssignmentSettings(getApplication())
			// Appends to the existing action list. The order below matters: defaults mark
			// selection on the appended actions before the saved list is read over them.
			mapActions(tagAssignmentOrganizationConfiguration.allowedActions)
			mapDefaultActions(tagAssignmentOrganizationConfiguration.defaultActions)
			// Actions saved on the configure screen take precedence over the defaults.
			aggregationConfig.aggregationActions = SharedManager.readAggregationActionsList(getApplication(), aggregationConfig.aggregationActions)
			aggregationConfig.allowedItemTypes = tagAssignmentOrganizationConfiguration.allowedItemTypes
			val currentItemType = SharedManager.readCurrentItemType(getApplication())
			// A locally saved item type wins over the organization's default.
			aggregationConfig.currentItemType = currentItemType ?: tagAssignmentOrganizationConfiguration.defaultItemType
		}
		notifyData()
		notifyEventData(Event.COUNT_CHANGED)
	}

	private fun mapActions(allowedActions: ArrayList<Actions>) {
		// Builds one action per allowed key, with its title taken from the resource array.
		allowedActions.forEach { action ->
			val title = getTitleOfActionKey(action)
			aggregationConfig.aggregationActions.add(AggregationAction(action, title))
		}
	}

	private fun mapDefaultActions(defaultActions: ArrayList<Actions>) {
		aggregationConfig.aggregationActions.forEach {
			// Overwrites isSelected on every action in the list, including any added before this
			// call.
			it.isSelected = defaultActions.contains(it.actionKey)
		}
	}

	override fun onConfirmConfigClicked(newConfig: AggregationConfig) {
		// Replaces the shared object, so later edits go to newConfig. BACK_PRESS is posted before
		// COUNT_CHANGED.
		aggregationConfig = newConfig
		notifyData()
		notifyEventData(Event.BACK_PRESS)
		notifyEventData(Event.COUNT_CHANGED)
	}

	override fun onConfigClicked() {
		mutableEventLiveData.value = Event.CONFIGURE_CLICKED
	}

	override fun onTagProcessed(itemId: String) {
		when {
			// Box lookups take priority when both flags are set.
			isBoxScanning -> {
				itemController.getAggregationItem(token, itemId, getBoxCallback(itemId))
			}

			isPalletScanning -> {
				itemController.getAggregationItem(token, itemId, getPalletCallback(itemId))
			}

			else -> {
				itemController.getAggregationItem(token, itemId, getAggregationCallback(itemId))
				// Posts the current config right away; any change from the lookup is posted again
				// by its callback.
				notifyData()
			}
		}
	}

	private fun notifyData() {
		mutableConfigLiveData.value = aggregationConfig
	}

	private fun notifyEventData(event: Event) {
		mutableEventLiveData.value = event
	}

	override fun onCountrySelected(destination: String) {
		// Besides adding the destination, this also rebuilds the ISO list before the association
		// is updated.
		addDestination(destination)
		resultAssociation.assignToSpecificDestinations?.destinations?.add(destination)
		mutableEventLiveData.value = Event.COUNTRY_SELECTED
		// Marks the action done only after COUNTRY_SELECTED has been posted.
		setProcessedAction(Actions.SPECIFIC_DESTINATION)
	}

	override fun onProductProfileSelected() {
		setProcessedAction(Actions.PRODUCT_PROFILE)
	}

	override fun onTagTemplateSelected(template: TagTemplate) {
		setProcessedAction(Actions.TAG_TEMPLATE)
		aggregationConfig.tagTemplate = template
		notifyData()
		notifyEventData(Event.TEMPLATE_SELECTED)
		notifyEventData(Event.BACK_PRESS)
		clearSearchData()
	}

	private fun setProcessedAction(action: Actions) {
		// Updates only the first action with that key, and does nothing if the organization did
		// not allow it.
		aggregationConfig.aggregationActions.find { it.actionKey == action }?.isProcessed = true
	}

	private fun getTitleOfActionKey(action: Actions): String {
		val resources = getApplication<Application>().resources
		return when (action) {
			// Relies on aggregation_groups having at least five entries in this order; a shorter
			// array throws on lookup.
			Actions.TO_BOX -> resources.getStringArray(R.array.aggregation_groups)[0]
			Actions.TO_PALLET -> resources.getStringArray(R.array.aggregation_groups)[1]
			Actions.SPECIFIC_DESTINATION -> resources.getStringArray(R.array.aggregation_groups)[2]
			Actions.TAG_TEMPLATE -> resources.getStringArray(R.array.aggregation_groups)[3]
			Actions.PRODUCT_PROFILE -> resources.getStringArray(R.array.aggregation_groups)[4]
		}
	}

	private fun getAggregationCallback(itemId: String): Callback<AggregationItem> {
		return object : Callback<AggregationItem> {
			override fun onResponse(call: Call<AggregationItem>, response: Response<AggregationItem>) {
				// There are three outcomes. A 2xx reply with success true is handed to the item
				// checks. A 2xx reply with success false shows the body's msg as a toast. Any
				// other status wraps the error body in a Throwable for handleFailureResponse.
				if (response.isSuccessful && response.body()?.success == true) {
					response.body()?.let {
						handleSuccessfulResponse(it, itemId)
					}
				} else if (response.isSuccessful) {
					Toast.makeText(getApplication(), response.body()?.msg.toString(), Toast.LENGTH_LONG).show()
				} else {
					val throwable = Throwable("Backend failure response - ${FormatUtil.getErrorMessage(response.errorBody())}")
					handleFailureResponse(throwable)
				}
			}

			override fun onFailure(call: Call<AggregationItem>, t: Throwable) {
				handleFailureResponse(t)
			}
		}
	}

	private fun handleFailureResponse(t: Throwable) {
		// The dialog type depends on the connection state at the time the reply arrives, not at
		// the time the request was sent.
		if (App.connectionStateListener?.isConnectionAvailable == true) {
			notifyError(AggregationError(AggregationGenericErrorDialog.ErrorTypes.UNEXPECTED))
		} else {
			notifyError(AggregationError(AggregationGenericErrorDialog.ErrorTypes.NO_CONNECTION))
		}
		// Every failure is also reported as a crash. The report's own reply and failure are
		// ignored.
		UtilController.getInstance().reportCrash(FormatUtil.getCrashModel(t), object : Callback<BaseResponseModel> {
			override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
			}

			override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
			}
		})
	}

	private fun getPalletCallback(itemId: String): Callback<AggregationItem> {
		return object : Callback<AggregationItem> {
			override fun onResponse(call: Call<AggregationItem>, response: Response<AggregationItem>) {
				if (response.isSuccessful && response.body()?.success == true) {
					response.body()?.let {
						// The flag is read again when the reply arrives. If scanning was turned
						// off while the request was in flight, even a real pallet reports
						// TYPE_MISMATCH with PALLET expected.
						if (isPalletScanning && it.type == ItemType.PALLET) {
							aggregationConfig.palletId = itemId
							// Only the pallet id and the event change here; the config is not
							// posted again.
							notifyEventData(Event.PALLET_SCANNED)
						} else {
							handleTypeMismatch(it.type, ItemType.PALLET)
						}
					}
				} else if (response.isSuccessful) {
					Toast.makeText(getApplication(), response.body()?.msg.toString(), Toast.LENGTH_LONG).show()
				} else {
					val throwable = Throwable("Backend failure response - ${FormatUtil.getErrorMessage(response.errorBody())}")
					handleFailureResponse(throwable)
				}
			}

			override fun onFailure(call: Call<AggregationItem>, t: Throwable) {
				handleFailureResponse(t)
			}
		}
	}

	private fun getBoxCallback(itemId: String): Callback<AggregationItem> {
		return object : Callback<AggregationItem> {
			override fun onResponse(call: Call<AggregationItem>, response: Response<AggregationItem>) {
				if (response.isSuccessful && response.body()?.success == true) {
					response.body()?.let {
						// Same rule as the pallet callback: the flag must still be set and the
						// type must be BOX, or TYPE_MISMATCH is reported with BOX expected.
						if (isBoxScanning && it.type == ItemType.BOX) {
							aggregationConfig.boxId = itemId
							notifyEventData(Event.BOX_SCANNED)
						} else {
							handleTypeMismatch(it.type, ItemType.BOX)
						}
					}
				} else if (response.isSuccessful) {
					Toast.makeText(getApplication(), response.body()?.msg.toString(), Toast.LENGTH_LONG).show()
				} else {
					val throwable = Throwable("Backend failure response - ${FormatUtil.getErrorMessage(response.errorBody())}")
					handleFailureResponse(throwable)
				}
			}

			override fun onFailure(call: Call<AggregationItem>, t: Throwable) {
				handleFailureResponse(t)
			}
		}
	}

	override fun addDestination(destination: String) {
		// Adding a name that is already present does not create a duplicate, but the ISO list is
		// still rebuilt.
		if (!aggregationConfig.destinationList.contains(destination)) {
			aggregationConfig.destinationList.add(destination)
		}
		refreshDestinationIsoList()
	}

	private fun refreshDestinationIsoList() {
		// country_list and country_iso_list are read as parallel arrays, matched by position.
		val countries = getApplication<Application>().resources.getStringArray(R.array.country_list)
		val countryISOs = getApplication<Application>().resources.getStringArray(R.array.country_iso_list)
		// Names that are not found give -1, which matches no index, so they are dropped from the
		// ISO list.
		val indexes = aggregationConfig.destinationList.map {
			countries.indexOf(it)
		}

		// The result follows the order of the ISO array, not the order of selection. For countries
		// [A, B, C] and destinations [B, A], the indexes are [1, 0] and the result is [isoA,
		// isoB].
		aggregationConfig.destinationIsoList = ArrayList(countryISOs.filterIndexed { index, _ ->
			indexes.contains(index)
		})
	}

	fun updateTotalItemCount(count: Int) {
		// Posts COUNT_CHANGED but not the config itself.
		aggregationConfig.totalItemCount = count
		notifyEventData(Event.COUNT_CHANGED)
	}

	override fun removeDestination(destination: String) {
		// The ISO list is rebuilt after removal, so it keeps matching destinationList.
		aggregationConfig.destinationList.remove(destination)
		resultAssociation.assignToSpecificDestinations?.destinations?.remove(destination)
		refreshDestinationIsoList()
	}

	override fun assignResultTagData() {
		// Sends the whole current config as the request data.
		itemController.assignResultTagData(token, aggregationConfig, getAssignResultTagDataCallback())
	}

	private fun getAssignResultTagDataCallback(): Callback<BaseResponseModel> {
		return object : Callback<BaseResponseModel> {
			override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
				if (response.isSuccessful) {
					Toast.makeText(getApplication(), "Associated successfully", Toast.LENGTH_LONG).show()
					// Only a 2xx reply clears the session; an error reply keeps every scanned item
					// so that the user can retry.
					resetAllData()
				} else {
					Toast.makeText(getApplication(), FormatUtil.getErrorResponse(response.errorBody()).msg, Toast.LENGTH_LONG).show()
				}
			}

			override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
				handleFailureResponse(t)
			}
		}
	}

	override fun resetAllData() {
		aggregationConfig.apply {
			// The saved item type, else the organization's default. If neither exists,
			// allowedItemTypes must be non-empty, or indexing it throws. totalItemCount,
			// aggregationActions and the organization are kept across a reset.
			val defaultItemType = SharedManager.readCurrentItemType(getApplication())
				?: organization.config?.mobile?.tagAssignment?.defaultItemType ?: allowedItemTypes[0]
			currentItemType = defaultItemType
			tappedItemCount = 0
			itemList.clear()
			assignedProductName = null
			assignedProductId = null
			destinationList.clear()
			destinationIsoList.clear()
			tagTemplate = null
			boxId = null
			palletId = null
		}
		// Both scanning modes are turned off, so the next tag is treated as an item again.
		isBoxScanning = false
		isPalletScanning = false
		notifyData()
		// DATA_RESET is posted before COUNT_CHANGED, so observers can clear their views before
		// they redraw the count.
		notifyEventData(Event.DATA_RESET)
		notifyEventData(Event.COUNT_CHANGED)
	}

	/**
	 * The getters expose each stream as read-only LiveData; only this class can set values on
	 * them.
	 */
	fun getConfigLiveData(): LiveData<AggregationConfig> = mutableConfigLiveData

	fun getEventLiveData(): LiveData<Event> = mutableEventLiveData

	fun getProductSearchLiveData(): LiveData<ArrayList<ProductSearch>> = mutableProductSearchLiveData

	fun getTemplateSearchLiveData(): LiveData<ArrayList<TagTemplate>> = mutableTemplateSearchLiveData

	fun getErrorLiveData(): LiveData<AggregationError> = mutableErrorLiveData

	/**
	 * Placed after all property initializers, so token and itemController are already set when the
	 * request starts.
	 */
	init {
		getOrganizationInfo()
	}

	companion object {
		private const val TAG = "AggregationViewModel"
	}

	/**
	 * Posted on mutableEventLiveData. Several handlers post two or three of these in a row.
	 */
	enum class Event {
		CONFIGURE_CLICKED, COUNTRY_SELECTED, ASSIGN_PROFILE, BACK_PRESS, BOX_SCANNED, PALLET_SCANNED, COUNT_CHANGED, TEMPLATE_SELECTED, DATA_RESET
	}
}
