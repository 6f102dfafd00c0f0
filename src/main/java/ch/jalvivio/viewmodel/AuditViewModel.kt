/*
 * Backs the audit screen by publishing the hidden-tag list and a clock label as LiveData, and by
 * sending each scanned tag to the server with the device location. Construction seeds the clock
 * and starts the first fetch. onCreate then registers the time receiver and the connectivity
 * callback, and onDestroy removes them again. A successful upload reloads the list. An upload that
 * fails while offline is stored locally, and a network-constrained background job is queued to
 * resend it.
 */
package ch.jalvivio.viewmodel

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import ch.jalvivio.contracts.AuditContract
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.AuditScreenDate
import ch.jalvivio.model.HiddenTagItem
import ch.jalvivio.model.Item
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.service.ConnectionStateListener
import ch.jalvivio.service.OfflineScanWorker
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.TimeBroadcastReceiver
import ch.jalvivio.util.TimeUtil
import ch.jalvivio.util.VibratorHelper

import java.util.Calendar

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuditViewModel(application: Application, private val token: String) : AndroidViewModel(application),
    AuditContract.AuditViewModel,
    TimeBroadcastReceiver.TimeChangeListener,
    ConnectionStateListener.OnConnectionAvailableCallback {

    /**
     * Replaced whole on each successful fetch. A successful response without a body sets it to
     * null.
     */
    private val mutableLiveData = MutableLiveData<ArrayList<HiddenTagItem>>()
    private val mutableTimeLiveData = MutableLiveData<AuditScreenDate>()
    private var controller: ItemController = ItemController.instance
    private var vibrator = VibratorHelper()
    private var receiver: TimeBroadcastReceiver? = null

    private val app: Application
        get() = getApplication()

    /**
     * Seeds the clock label before any receiver exists, so observers have a value before the first
     * minute tick.
     */
    init {
        timeChanged()
        fetchReadings()
    }

    val liveData: LiveData<ArrayList<HiddenTagItem>>
        get() = mutableLiveData

    val timeLiveData: LiveData<AuditScreenDate>
        get() = mutableTimeLiveData

    /**
     * Fine-location permission is checked first. Without it, the upload and any offline copy carry
     * no coordinates.
     */
    override fun onTagScanned(tagId: String) {

        val location =
            if (ActivityCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                App.locationService.getBestLocation()
            else null

        this.viewModelScope.launch {
            controller.putItem(token, tagId, location, callback = getRequestCallback(tagId, location))
        }
    }

    /**
     * Expects onCreate to have run, since it unregisters the receiver created there.
     */
    override fun onDestroy() {
        app.unregisterReceiver(receiver)
        App.connectionStateListener?.removeCallback(this)
    }

    override fun onCreate() {
        subscribeTimeChanges()
        App.connectionStateListener?.addCallback(this)
    }

    /**
     * Called by the connection listener when the network returns, so the list catches up with
     * changes made while offline.
     */
    override fun onAvailable() {
        fetchReadings()
    }

    private fun subscribeTimeChanges() {
        receiver = TimeBroadcastReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        app.registerReceiver(receiver, intentFilter)
    }

    /**
     * Captures tagId and location so a failed upload can be stored as an offline scan with the
     * same data.
     */
    private fun getRequestCallback(tagId: String, location: Location?): Callback<Item> {
        return object : Callback<Item> {
            override fun onResponse(call: Call<Item>, response: Response<Item>) {
                // A server rejection vibrates long and shows the server's error text. Only a
                // success shows the confirmation and reloads the list so the new item appears.
                if (!response.isSuccessful) {
                    vibrator.makeLongVibration(app)
                    makeToast(FormatUtil.getErrorMessage(response.errorBody()))
                } else {
                    val itemHasBeenUploaded = app.resources.getString(R.string.hidden_tag_product_added)
                    makeToast(itemHasBeenUploaded)
                    fetchReadings()
                }
            }

            override fun onFailure(call: Call<Item>, t: Throwable) {
                vibrator.makeLongVibration(app)
                // A missing listener counts as offline. Failures while the connection is reported
                // available only vibrate and are not queued.
                if (App.connectionStateListener == null || App.connectionStateListener?.isConnectionAvailable == false) {
                    this@AuditViewModel.startOfflineScanWorker()
                    val scan = OfflineScan()
                    scan.itemId = tagId
                    scan.latitude = location?.latitude
                    scan.longitude = location?.longitude
                    SharedManager.addOfflineScan(app, scan)
                }
            }
        }
    }

    private fun fetchReadings() {
        this.viewModelScope.launch {
            controller.fetchItemList(token, getFetchItemListCallback())
        }
    }

    /**
     * The job runs only once a network is connected. Because the name is fixed and the policy is
     * REPLACE, a new request replaces any pending one of that name, so repeated offline failures
     * do not pile up jobs.
     */
    private fun startOfflineScanWorker() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val worker = OneTimeWorkRequest.Builder(OfflineScanWorker::class.java)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(app).beginUniqueWork("offline_scan_work", ExistingWorkPolicy.REPLACE, worker).enqueue()
    }

    private fun getFetchItemListCallback(): Callback<ArrayList<HiddenTagItem>> {
        return object : Callback<ArrayList<HiddenTagItem>> {
            override fun onResponse(call: Call<ArrayList<HiddenTagItem>>, response: Response<ArrayList<HiddenTagItem>>) {
                if (response.isSuccessful) {
                    // LiveData's value setter must be called on the main thread.
                    mutableLiveData.value = response.body()
                } else {
                    makeToast(FormatUtil.getErrorMessage(response.errorBody()))
                }
            }

            /**
             * The previous list stays in place. The user sees the exception message, and the stack
             * trace is logged.
             */
            override fun onFailure(call: Call<ArrayList<HiddenTagItem>>, t: Throwable) {
                makeToast(t.message)
                Log.d(TAG, "Fetch item data", t)
            }
        }
    }

    /**
     * Called at construction and by the receiver on each minute tick or clock change. Both labels
     * are rebuilt together, so the date also rolls over at midnight.
     */
    override fun timeChanged() {
        val time = TimeUtil.formatDate(Calendar.getInstance(), "HH:mm")
        val date = TimeUtil.formatDate(Calendar.getInstance(), "dd MMMM")
        mutableTimeLiveData.value = AuditScreenDate(time, date)
    }

    /**
     * Uses the application context, so the toast is not tied to any activity.
     */
    private fun makeToast(msg: String?) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TAG = "AuditViewModel"
    }
}
