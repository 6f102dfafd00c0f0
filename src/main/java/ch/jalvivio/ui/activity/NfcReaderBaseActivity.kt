/*
 * Reads NFC tags while the activity is in the foreground and turns each tap into a server call,
 * chosen by nfcFragmentType: a pallet registration, a product scan with location, or nothing. Each
 * tap runs vibrate, then request, and the response then opens ItemActivity, FraudItemActivity or a
 * dialog. When a call fails with no connection, the scan is saved through SharedManager and a
 * unique WorkManager job is queued to send it later. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy follows the NFC adapter's on/off state. Subclasses pick the scan
 * mode by setting nfcFragmentType.
 */
package ch.jalvivio.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.EnhancedLocation
import ch.jalvivio.model.Item
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.model.UpdateLocationModel
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.network.listener.RetroCallback
import ch.jalvivio.nfc.NfcReaderHelper
import ch.jalvivio.nfc.TagListener
import ch.jalvivio.service.BetterLocationListener
import ch.jalvivio.service.LocationService
import ch.jalvivio.service.NfcReaderService
import ch.jalvivio.service.OfflineScanWorker
import ch.jalvivio.ui.dialog.AggregationGenericErrorDialog
import ch.jalvivio.ui.dialog.GpsSettingsDialog
import ch.jalvivio.ui.dialog.OfflineScanningDialog
import ch.jalvivio.ui.dialog.PalletRegisteredDialog
import ch.jalvivio.ui.dialog.PalletRegistrationWarningDialog
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SnackBarUtil

import com.google.android.material.snackbar.Snackbar

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base reader activity
 */
abstract class NfcReaderBaseActivity : BaseBroadcastActivity(), TagListener {
    /** Progress view  */
    protected var progress: View? = null

    /** NFC reader tag details  */
    private var nfcReaderHelper: NfcReaderHelper? = null

    /** NFC reader service  */
    private var nfcService: NfcReaderService? = null

    /** Device vibrator  */
    private var vibrator: Vibrator? = null

    /** NFC receiver  */
    private lateinit var nfcReceiver: NfcReceiver

    /**
     * Chooses the branch in onTagProcessed: SCAN_NULL ignores taps, SCAN_PALLET runs pallet
     * registration, and any other value runs the product scan.
     */
    protected var nfcFragmentType = NfcFragmentType.SCAN_SIMPLE_PRODUCT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is reset on every creation, so a subclass that needs another mode must set it after
        // calling super.onCreate.
        nfcFragmentType = NfcFragmentType.SCAN_SIMPLE_PRODUCT
        progress = findViewById(R.id.progress)
        nfcService = NfcReaderService.getInstance()
        nfcReaderHelper = NfcReaderHelper(this)
        // The receiver stays registered for the whole life of the activity, from here until
        // onDestroy, so state changes also arrive while the activity is stopped.
        nfcReceiver = configureNfcReceiver()
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun onStart() {
        super.onStart()
        // Uses the nfcService set in onCreate, so this must run after onCreate.
        if(!nfcService!!.isNfcActive) {
            handleNfcTurnOff()
        }
        Log.i(TAG, "started")
    }

    override fun onDestroy() {
        unregisterReceiver(nfcReceiver)
        Log.i(TAG, "Destroyed")
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        nfcReaderHelper?.onNewIntent(intent)
        Log.i(TAG, "new NFC reader intent")
    }

    override fun onPause() {
        // Android only allows foreground dispatch while the activity is resumed, so it is turned
        // off here, before super.onPause, and turned on again in onResume.
        nfcReaderHelper?.disableForegroundDispatch(this)
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // Hides any progress left over, for example when returning from ItemActivity after a scan.
        showProgress(false)
        nfcReaderHelper?.enableForegroundDispatch(this)
    }

    /**
     * Called with the tag's item id once the helper has read it; onTagScanned has already shown
     * the progress bar for this tap.
     */
    override fun onTagProcessed(itemId: String) {
        Log.i(TAG, "Tag id is $itemId")
        Log.i(TAG, "Type - ${nfcFragmentType.name}")

        when (nfcFragmentType) {
            NfcFragmentType.SCAN_NULL -> {
                // Do nothing
            }
            NfcFragmentType.SCAN_PALLET -> {
                makeVibration()
                // Without location permission a pallet cannot be registered, so only the warning
                // is shown and the progress bar is hidden.
                if (isLocationPermissionGranted()) {
                    makePalletRequest(itemId)
                } else {
                    showPalletRegistrationWarningDialog()
                    showProgress(false)
                }
            }
            else -> {
                makeVibration()
                // The product is sent with the device location only if permission is granted and a
                // best location exists. Otherwise it falls back to App's enhanced location, and
                // the raw Location argument is null.
                if (isLocationPermissionGranted() && App.locationService.getBestLocation() != null) {
                    makeLocationRequest(itemId, App.locationService.getBestLocation()!!)
                } else {
                    val enhancedLocation = App.getEnhancedLocation()
                    val callback =
                        getPutItemHttpResponseListener(itemId, null, enhancedLocation)
                    // The response listener is built before the call, and building it shows the
                    // progress bar.
                    ItemController.instance.putItem(authToken, itemId, null, enhancedLocation, callback)
                }
            }
        }
    }

    private fun makeLocationRequest(itemId: String, location: Location) {
        val callback =
            getPutItemHttpResponseListener(itemId, location, null, !LocationService.isAccuracyEnough(location))
        ItemController.instance.putItem(authToken, itemId, location, null, callback)
    }

    private fun makeVibration() {
        vibrator?.vibrate(
            VibrationEffect.createOneShot(
                VIBRATION_DURATION_MS,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
    }

    private fun makePalletRequest(itemId: String) {
        // Checks run in order: GPS must be enabled, then a known location must exist. Each failed
        // check hides the progress bar and shows its own dialog.
        if (LocationService.isGpsEnabled) {
            val location = LocationService.bestKnownLocation
            if (location != null) {
                // Registration does not start here. The last distributor is fetched first, and
                // getLastOrganisationCallback decides whether putPalletInfo is sent.
                val callback = getLastOrganisationCallback(itemId, location)
                ItemController.instance.getLastDistributor(authToken, itemId, callback)
            } else {
                showProgress(false)
                showPalletRegistrationWarningDialog()
            }
        } else {
            showProgress(false)
            showGpsDisabledDialog()
        }
    }

    private fun showPalletRegistrationWarningDialog() {
        // A tap while the shared warning still shows leaves it as it is.
        if (!PalletRegistrationWarningDialog.instance.isAdded)
            PalletRegistrationWarningDialog.instance
                .show(supportFragmentManager, "PalletRegistrationWarningDialog")
    }

    private fun showOfflineScanningDialog() {
        // A tap while the shared notice still shows leaves it as it is.
        if (!OfflineScanningDialog.getInstance().isAdded)
            OfflineScanningDialog.getInstance()
                .show(supportFragmentManager, "OfflineScanningDialog")
    }

    private fun showGpsDisabledDialog() {
        // Unlike the two shared dialogs above, a new GpsSettingsDialog is created on each call.
        GpsSettingsDialog.newInstance().show(supportFragmentManager, "GpsSettingsDialog")
    }

    override fun onTagScanned(bytes: ByteArray) {
        Log.i(TAG, "Reading New Tag NFC")
        // The progress shown here is hidden by the response callbacks, by the pallet checks that
        // fail, or by the next onResume.
        showProgress(true)
    }

    override fun onTagError(e: Exception) {
        Log.e(TAG, "onTagError " + e.message)
        SnackBarUtil.show(this, "Internal error. Unable to get tag addInfo.", Snackbar.LENGTH_LONG, false)
    }

    /**
     * Show/Hide progress bar
     * @param show Flag indicating whether to show or hide the progress bar
     */
    protected fun showProgress(show: Boolean) {
        // The progress view is optional, because findViewById returns null when the layout has no
        // R.id.progress.
        if (show) {
            if (progress != null) progress!!.visibility = View.VISIBLE
        } else {
            if (progress != null) progress!!.visibility = View.GONE
        }
    }

    protected fun updateItemLists() {
        // Refreshes the cached item lists only for a signed-in user, because the call needs
        // authToken.
        if (SharedManager.isUserSignIn(this)) App.repository.updateItemLists(authToken)
    }

    /**
     * Receiver for NFC adapter state change event
     */
    private inner class NfcReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED == intent.action) {
                // A missing extra is read as STATE_OFF, so a broadcast without the state is
                // handled as NFC turned off.
                val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)

                if(nfcService != null) {
                    // Stores the newest adapter state on the shared NfcReaderService instance,
                    // which onStart later reads through isNfcActive.
                    nfcService!!.nfcState = state
                }

                when (state) {
                    NfcAdapter.STATE_OFF -> {
                        Log.i(TAG, "NFC is off")
                        handleNfcTurnOff()
                    }
                    NfcAdapter.STATE_TURNING_ON -> {
                        Log.i(TAG, "NFC is turning on")
                        handleNfcTurningOn()
                    }
                    NfcAdapter.STATE_ON -> {
                        Log.i(TAG, "NFC is on")
                        handleNfcTurnOn()
                    }
                    // The turning-off state is only logged; handleNfcTurnOff runs once STATE_OFF
                    // arrives.
                    NfcAdapter.STATE_TURNING_OFF -> {
                        Log.i(TAG, "NFC is turning off")
                    }
                }
            }
        }
    }

    /**
     * Called when the NFC is turned off
     */
    private fun handleNfcTurnOff() {}

    /**
     * Called when the NFC is being turned on
     */
    protected fun handleNfcTurningOn() {}

    /**
     * Configures the receiver for delegating the NFC state changes
     *
     * @return Configured receiver instance
     */
    private fun configureNfcReceiver(): NfcReceiver {
        // The filter matches only adapter state changes, and onReceive checks the action again
        // before reading the extra.
        val filter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        val nfcReceiver = NfcReceiver()
        registerReceiver(nfcReceiver, filter)
        return nfcReceiver
    }

    /**
     * Called when the NFC is turned on
     */
    private fun handleNfcTurnOn() {
        //show info that nfc turned on
        SnackBarUtil.show(this, getString(R.string.nfc_is_on), Snackbar.LENGTH_LONG, false)
    }

    /**
     * Start Activity
     * @param item Item instance
     */
    private fun startItemActivity(
            item: Item?,
            tappedTagId: String?) {
        val intent = Intent(this@NfcReaderBaseActivity, ItemActivity::class.java)
        // The item is cast to Serializable for the extra. A null body passes through as a null
        // extra, and a non-null Item must implement Serializable or the cast throws.
        intent.putExtra(EXTRA_KEY_ITEM, item as Serializable?)
        intent.putExtra(EXTRA_KEY_TAG_ID, tappedTagId)
        // Both flags are always true here, which marks the ItemActivity launch as coming from an
        // NFC tap.
        intent.putExtra(EXTRA_KEY_IS_TAPPED, true)
        intent.putExtra(EXTRA_KEY_IS_START_FROM_NFC_TAPPED, true)
        startActivity(intent)
    }

    // Start fraud activity
    private fun startFraudActivity() {
        val intent = Intent(this@NfcReaderBaseActivity, FraudItemActivity::class.java)
        startActivity(intent)
    }

    private fun getPutItemHttpResponseListener(
            itemId: String,
            location: Location? = null,
            enhancedLocation: EnhancedLocation? = null,
            delayedLocationRequest: Boolean = false
    ): Callback<Item> {
        // Runs when the callback is built, so the progress bar is visible from before the request
        // is sent until onResponse or onFailure hides it.
        showProgress(true)
        return object : RetroCallback<Item>() {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                showProgress(false)
                if (response.isSuccessful) {
                    val item = response.body()
                    startItemActivity(item, itemId)
                    updateItemLists()

                    // Only a low-accuracy scan starts the better-location listener. If the item
                    // has no product, no created event or no producer, listenBetterLocation
                    // returns early.
                    if (delayedLocationRequest) {
                        listenBetterLocation(
                            item?.product?.addInfo?.createdEvent,
                            item?.product?.producer
                        )
                    }

                } else if (response.code() == 404) {
                    startFraudActivity()
                } else {
                    // For any other error code, this activity is handed to RetroCallback before
                    // its default handling runs. The return leaves onResponse straight after.
                    setActivity(this@NfcReaderBaseActivity)
                    super.onResponse(call, response)
                    return
                }
            }

            override fun onFailure(call: Call<Item>, t: Throwable) {
                val connectionStateListener = App.getConnectionStateListener()
                // The scan is only queued offline when no connection listener exists or it reports
                // no connection. A failure while connected just hides the progress bar and shows
                // no message.
                if (connectionStateListener == null || !connectionStateListener.isConnectionAvailable) {
                    startOfflineScanWorker()

                    // For a product scan, either location (coordinates) or enhancedLocation is
                    // set, depending on which branch of onTagProcessed made the call; the other
                    // stays null.
                    val offlineScan = OfflineScan().also {
                        it.itemId = itemId
                        it.latitude = location?.latitude
                        it.longitude = location?.longitude
                        it.enhancedLocation = enhancedLocation
                    }
                    showOfflineScanningDialog()
                    SharedManager.addOfflineScan(this@NfcReaderBaseActivity, offlineScan)
                }
                showProgress(false)
                setActivity(this@NfcReaderBaseActivity)
            }
        }
    }

    /**
     * Waits up to BETTER_LOCATION_DELAY for one more accurate fix and sends it once as an update
     * to the created event. If no fix arrives in time, the listener is removed and nothing is
     * sent.
     */
    private fun listenBetterLocation(eventId: String?, producerId: String?) {
        Log.d("better_location", "Location listening")
        if (eventId == null || producerId == null) {
            Log.d("better_location", "Event id or producer id is null")
            return
        }

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread where the Retrofit callback is delivered.
        val handler = Handler()
        val locationListener = object : BetterLocationListener {
            override fun onLocationReceived(location: Location) {
                Log.d("better_location", "Got new location. Accuracy - ${location?.accuracy}")

                val model = UpdateLocationModel()
                // Index 0 holds the latitude and index 1 the longitude, so
                // UpdateLocationModel.location must already have at least two slots.
                model.location[0] = location?.latitude
                model.location[1] = location?.longitude
                model.producerId = producerId

                ItemController.instance.updateItemLocation(
                    authToken,
                    eventId,
                    model,
                    getUpdateLocationCallback()
                )

                // Cancels the pending 20 s timeout, which is the only message on this local
                // handler, and then detaches the listener, so only the first fix is sent.
                handler.removeCallbacksAndMessages(null)
                App.locationService.removeBetterLocationListener(this)
            }
        }
        // The timeout is posted before the listener is added, so a fix delivered during
        // registration still finds a timeout to cancel.
        handler.postDelayed(
            {
                App.locationService.removeBetterLocationListener(locationListener)
            },
            BETTER_LOCATION_DELAY
        )
        App.locationService.addBetterLocationListener(locationListener)
    }

    /**
     * Both results are ignored, so the location update is best effort and never shows anything to
     * the user.
     */
    private fun getUpdateLocationCallback(): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onResponse(
                call: Call<BaseResponseModel>,
                response: Response<BaseResponseModel>
            ) {
                //do nothing
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                //do nothing
            }
        }
    }

    /**
     * Get callback for organisations last pallet
     * @param itemId item id
     * @param location location
     * @return Response call with Item instance
     */
    private fun getLastOrganisationCallback(itemId: String, location: Location): Callback<Item> {
        // The user info is read once, when the callback is built, and the organisation id is
        // captured for the response.
        val user = SharedManager.readUserInfo(this)
        val organisationId = user?.organization?.id
        return object : Callback<Item> {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                showProgress(false)
                if (response.isSuccessful) {
                    val item = response.body()
                    if (item != null) {
                        // Without an organisation id the pallet cannot be compared, so the flow
                        // stops with only a debug log; the progress bar is already hidden.
                        if (organisationId.isNullOrEmpty()) {
                            Log.d("NFC-READER-ACTIVITY", "Organization id is null or empty")
                            return
                        }

                        // For example, with organisation "A" and lastTraceOrganization "A", the
                        // pallet is reported as already registered. Any other value, including
                        // null, goes on to putPalletInfo.
                        if (organisationId == item.lastTraceOrganization) {
                            AggregationGenericErrorDialog.show(
                                supportFragmentManager,
                                AggregationGenericErrorDialog.ErrorTypes.PALLET_ALREADY_REGISTERED
                            )
                        } else {
                            // Building this callback shows the progress bar again for the second
                            // request.
                            val callback = getPutPalletCallback(itemId, location)
                            ItemController.instance.putPalletInfo(authToken, itemId, location, callback)
                        }
                    }
                } else if (response.code() == 404) {
                    // an unknown tag, as for the registration itself
                    startFraudActivity()
                } else {
                    // A message is shown only if one can be parsed from the error body; otherwise
                    // the failure is silent.
                    val errorMessage = FormatUtil.getErrorMessage(response.errorBody())
                    if (errorMessage != null) {
                        SnackBarUtil.show(this@NfcReaderBaseActivity, errorMessage, Snackbar.LENGTH_LONG, false)
                    }
                }
            }

            /**
             * The callback built here first shows the progress bar, and its onFailure then hides
             * it again and queues the scan offline if needed.
             */
            override fun onFailure(call: Call<Item>, t: Throwable) {
                // The registration's failure path, which queues the scan when offline
                getPutPalletCallback(itemId, location).onFailure(call, t)
            }
        }
    }

    /**
     * Get callback for put pallet
     * @param itemId item id
     * @param location location
     * @return Response call with Item instance
     */
    internal fun getPutPalletCallback(itemId: String, location: Location): Callback<Item> {
        // Like getPutItemHttpResponseListener, building the callback shows the progress bar before
        // the request starts.
        showProgress(true)
        return object : RetroCallback<Item>() {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                showProgress(false)
                if (response.isSuccessful) {
                    showRegisteredDialog(response)
                } else if (response.code() == 404) {
                    startFraudActivity()
                } else {
                    setActivity(this@NfcReaderBaseActivity)
                    super.onResponse(call, response)
                }
            }

            override fun onFailure(call: Call<Item>, t: Throwable) {
                val connectionStateListener = App.getConnectionStateListener()
                if (connectionStateListener == null || !connectionStateListener.isConnectionAvailable) {
                    startOfflineScanWorker()
                    val offlineScan = OfflineScan().also {
                        it.itemId = itemId
                        // Marks the queued scan as a pallet scan. Here the location is non-null,
                        // so coordinates are always stored.
                        it.isSupplyTacking = true
                        it.latitude = location.latitude
                        it.longitude = location.longitude
                    }
                    showOfflineScanningDialog()
                    SharedManager.addOfflineScan(this@NfcReaderBaseActivity, offlineScan)
                }
                showProgress(false)
                setActivity(this@NfcReaderBaseActivity)
            }
        }
    }

    /**
     * Under the unique name "offline_scan_work" with REPLACE, each call replaces any pending job
     * with a new one, so many offline scans leave a single queued job. The CONNECTED constraint
     * holds that job back until a network is available.
     */
    private fun startOfflineScanWorker() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val myWork =
            OneTimeWorkRequest.Builder(OfflineScanWorker::class.java)
                .setConstraints(constraints)
                .build()

        WorkManager
            .getInstance(this)
            .beginUniqueWork(
                "offline_scan_work",
                ExistingWorkPolicy.REPLACE,
                myWork
            )
            .enqueue()
    }

    /**
     * A successful response with no body shows no dialog and only logs the parsed error body.
     */
    private fun showRegisteredDialog(response: Response<Item>) {
        val item = response.body()
        if (item != null) {
            PalletRegisteredDialog.show(supportFragmentManager, item)
        } else {
            Log.d(
                "NFC-READER-ACTIVITY",
                "Registration product response is null. " + FormatUtil.getErrorMessage(response.errorBody())
            )
        }
    }

    companion object {
        /** Tag  */
        private const val TAG = "NFC-READER-ACTIVITY"

        /** Vibration duration  */
        private const val VIBRATION_DURATION_MS: Long = 500

        /**
         * 20 000 ms, the longest time listenBetterLocation waits for a more accurate fix.
         */
        private const val BETTER_LOCATION_DELAY = 1000 * 20L

        /** Item intent extra key  */
        const val EXTRA_KEY_ITEM = "item"

        /** Tag id intent extra key  */
        const val EXTRA_KEY_TAG_ID = "tag_id"

        /** is tapped flag  */
        const val EXTRA_KEY_IS_TAPPED = "is_tapped"

        /** is start from nfc tapped flag  */
        const val EXTRA_KEY_IS_START_FROM_NFC_TAPPED = "is_start_from_nfc_tapped"
    }
}
