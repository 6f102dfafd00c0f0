package ch.jalvivio.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Item
import ch.jalvivio.model.aggregation.AggregationError
import ch.jalvivio.nfc.NfcReaderHelper
import ch.jalvivio.nfc.TagListener
import ch.jalvivio.nfc.UidListener
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.ui.callback.OnSelectCountry
import ch.jalvivio.ui.dialog.AggregationGenericErrorDialog
import ch.jalvivio.ui.dialog.AggregationResetDialog
import ch.jalvivio.ui.dialog.SelectCountryFragment
import ch.jalvivio.ui.fragment.aggregation.AggregationConfigFragment
import ch.jalvivio.ui.fragment.aggregation.AggregationFragment
import ch.jalvivio.ui.fragment.aggregation.AssignProductProfileFragment
import ch.jalvivio.ui.fragment.aggregation.TagTemplateAssignmentFragment
import ch.jalvivio.viewmodel.AggregationViewModel

class AggregationActivity : BaseActivity(),
    TagListener,
    AggregationFragment.AggregationListener,
    OnSelectCountry,
    UidListener,
    AggregationResetDialog.OnAggregationResetConfirmed {

    private val viewModel: AggregationViewModel by viewModels()
    /**
     * Defaults to ITEM until configLiveData first emits, so tags scanned before then go through
     * the item-id path.
     */
    private var currentItemType: Item.ItemType = Item.ItemType.ITEM

    private var nfcService: NfcReaderService? = null
    private lateinit var nfcReaderHelper: NfcReaderHelper


    /**
     * Called when the activity is starting. This is where most initialization should go.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down, this Bundle contains the data it most recently supplied. Otherwise, it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout._activity_aggregation)

        initViews()
        subscribeLiveData()
        initNfc()
    }

    /**
     * Called when a country is selected.
     *
     * @param country The selected country.
     */
    override fun onCountrySelected(country: String) {
        viewModel.addDestination(country)
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    override fun onResume() {
        super.onResume()
        nfcReaderHelper.apply {
            enableForegroundDispatch(this@AggregationActivity)
        }
    }

    /**
     * Called when the system is about to start resuming another activity.
     */
    override fun onPause() {
        // Foreground dispatch is turned off before super.onPause, while the activity still counts
        // as resumed. It is only enabled again in onResume.
        nfcReaderHelper.apply {
            disableForegroundDispatch(this@AggregationActivity)
        }

        super.onPause()
    }

    /**
     * Called when a new intent is delivered to the activity.
     *
     * @param intent The new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored. Only a real intent is forwarded to the helper for tag reading.
        intent?.let {
            nfcReaderHelper.onNewIntent(it)
        }
    }

    /**
     * Initializes the NFC service and helper.
     */
    private fun initNfc() {
        nfcService = NfcReaderService.getInstance()
        // Must run in onCreate because nfcReaderHelper is lateinit and onResume uses it right
        // away.
        nfcReaderHelper = NfcReaderHelper(this)
    }

    /**
     * Initializes the views in the activity.
     */
    private fun initViews() {
        initListeners()
        initMainFragment()
    }

    /**
     * Initializes click listeners for the views.
     */
    private fun initListeners() {
        findViewById<ImageView>(R.id.imgBackArrow).setOnClickListener {
            handleBackPressed()
        }
    }

    /**
     * Initializes the main fragment in the activity.
     */
    private fun initMainFragment() {
        with(supportFragmentManager.beginTransaction()) {
            // The root fragment is not put on the back stack, so popping the stack never removes
            // it. Every fragment started later is added on top and is put on the back stack.
            add(R.id.fragment_container, AggregationFragment::class.java, null)
            commit()
        }
    }

    /**
     * Subscribes to LiveData
     */
    private fun subscribeLiveData() {
        viewModel.getErrorLiveData().observe(this) { error ->
            showErrorDialog(error)
        }
        // Keeps currentItemType in step with the view model, because the tag callbacks read it to
        // pick the UID or the item-id path.
        viewModel.getConfigLiveData().observe(this) { config ->
            currentItemType = config.currentItemType
        }
        viewModel.getEventLiveData().observe(this) { event ->
            when (event ?: return@observe) {
                AggregationViewModel.Event.BACK_PRESS -> handleBackPressed()
                AggregationViewModel.Event.CONFIGURE_CLICKED -> startConfigFragment()
                // Country selection and profile assignment both finish by going through the same
                // back handling as the arrow button.
                AggregationViewModel.Event.COUNTRY_SELECTED -> handleBackPressed()
                AggregationViewModel.Event.ASSIGN_PROFILE -> handleBackPressed()
                else -> Unit
            }
        }
    }

    /**
     * Displays the error dialog
     */
    private fun showErrorDialog(error: AggregationError) {
        AggregationGenericErrorDialog.show(
            supportFragmentManager,
            error.type,
            error.realityMsg,
            error.expectationMsg,
        )
    }

    /**
     * Starts the AggregationConfigFragment.
     */
    private fun startConfigFragment() {
        with(supportFragmentManager.beginTransaction()) {
            add(R.id.fragment_container, AggregationConfigFragment::class.java, null)
            // The back-stack entry is named after the fragment's simple class name.
            addToBackStack(AggregationConfigFragment::class.simpleName)
            commit()
        }
    }

    /**
     * Starts the AssignProductProfileFragment.
     */
    private fun startProductAssignmentFragment() {
        with(supportFragmentManager.beginTransaction()) {
            add(R.id.fragment_container, AssignProductProfileFragment::class.java, null)
            addToBackStack(AssignProductProfileFragment::class.simpleName)
            commit()
        }
    }

    /**
     * Starts the TagTemplateAssignmentFragment.
     */
    private fun startTagTemplateAssignment() {
        with(supportFragmentManager.beginTransaction()) {
            add(R.id.fragment_container, TagTemplateAssignmentFragment::class.java, null)
            addToBackStack(TagTemplateAssignmentFragment::class.simpleName)
            commit()
        }
    }

    /**
     * Starts the SelectCountryFragment.
     */
    private fun startSelectCountryFragment() {
        with(supportFragmentManager.beginTransaction()) {
            add(R.id.fragment_container, SelectCountryFragment::class.java, null)
            addToBackStack(SelectCountryFragment::class.simpleName)
            commit()
        }
    }

    /**
     * Called when a tag is scanned.
     *
     * @param bytes The byte array of the scanned tag.
     */
    override fun onTagScanned(bytes: ByteArray) {
    }

    /**
     * Called when a tag is processed.
     *
     * @param itemId The ID of the processed item.
     */
    override fun onTagProcessed(itemId: String) {
        // HIDDEN items are recorded from the tag UID in onUidReceived, so each scan reaches
        // viewModel.onTagProcessed through exactly one of the two callbacks, depending on the
        // current item type.
        if (currentItemType != Item.ItemType.HIDDEN) viewModel.onTagProcessed(itemId)
    }

    /**
     * Called when there is an error with a tag.
     *
     * @param e The error that occurred.
     */
    override fun onTagError(e: Exception) {
    }

    /**
     * Called when a UID is received.
     *
     * @param uid The received UID.
     */
    override fun onUidReceived(uid: String) {
        // Only HIDDEN items use the raw UID as their id. All other types wait for onTagProcessed
        // to supply the item id.
        if (currentItemType == Item.ItemType.HIDDEN) viewModel.onTagProcessed(uid)
    }

    /**
     * Called to start the product assignment process.
     */
    override fun onStartProductAssignment() {
        startProductAssignmentFragment()
    }

    /**
     * Called to start the tag template assignment process.
     */
    override fun onStartTagTemplateAssignment() {
        startTagTemplateAssignment()
    }

    /**
     * Called to start the country selection.
     */
    override fun onStartCountryDialog() {
        startSelectCountryFragment()
    }

    override fun onStartOverClicked() {
        AggregationResetDialog.show(supportFragmentManager)
    }

    /**
     * Every confirmed reset clears all data in the view model, whatever value
     * resetAggregatingSetup has.
     */
    override fun onResetConfirmed(resetAggregatingSetup: Boolean?) {
        viewModel.resetAllData()
    }
}
