/*
 * Turns app-internal broadcasts into on-screen reactions, but only while the activity is in the
 * foreground. Each onResume builds a fresh receiver and registers it for five actions, and the
 * matching onPause unregisters it. The receiver routes each action to its handler. A reward opens
 * a bottom popup, a generic notification opens GenericNotificationActivity, and an offline scan
 * refreshes item lists and shows a result dialog. A test-screen id is fetched through
 * ItemController, and the response callback opens ItemActivity on a synthetic back stack.
 * Subclasses can override isPackageHandover to change how the offline-scan dialog is shown.
 */
package ch.jalvivio.ui.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.TaskStackBuilder
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Item
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.network.listener.RetroCallback
import ch.jalvivio.ui.dialog.OfflineScanningResultDialog
import ch.jalvivio.ui.dialog.RewardBottomPopup
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SnackBarUtil
import com.google.gson.Gson

abstract class BaseBroadcastActivity : BaseActivity() {

    /**
     * Assigned in every onResume and read in the matching onPause; the Android lifecycle runs
     * onResume first, so the lateinit is set before it is unregistered.
     */
    private lateinit var receiver: BroadcastReceiver
    // The package-handover screen shows offline-scan results without "See all".
    protected open var isPackageHandover: Boolean = false

    /**
     * Action names are public so other components can send these broadcasts, and extra keys are
     * shared with senders and with GenericNotificationActivity.
     */
    companion object {
        private const val TAG = "test_screen"
        const val BROADCAST_ACTION_REWARD_NOTIFICATION = "ch.jalvivio.ACTION.REWARD_NOTIFICATION"
        const val BROADCAST_ACTION_PROMO_NOTIFICATION = "ch.jalvivio.ACTION.PROMO_NOTIFICATION"
        const val BROADCAST_ACTION_TEST_SCREEN = "ch.jalvivio.ACTION.TEST_SCREEN"
        const val BROADCAST_ACTION_OFFLINE_SCAN = "ch.jalvivio.ACTION.OFFLINE_SCAN_PROCEED"
        const val BROADCAST_ACTION_GENERIC_NOTIFICATION = "ch.jalvivio.ACTION.GENERIC_NOTIFICATION"
        const val EXTRA_KEY_REWARD_NAME = "reward_name"
        const val EXTRA_KEY_GENERIC_TITLE = "title"
        const val EXTRA_KEY_GENERIC_CONTENT = "content"
        const val EXTRA_KEY_ITEM_ID = "item_id"
        const val EXTRA_KEY_OFFLINE_SCAN_LIST = "offline_scan_list"
    }

    override fun onResume() {
        super.onResume()
        // Registering here rather than in onCreate means broadcasts sent while the activity is
        // paused or stopped never reach it.
        initNotificationBroadcastReceiver()
    }

    override fun onPause() {
        // Unregisters the same instance that the last onResume registered, keeping registrations
        // paired one to one.
        unregisterReceiver(receiver)
        super.onPause()
    }

    private fun initNotificationBroadcastReceiver() {
        receiver = getReceiverInstance()
        val filter = IntentFilter()
        filter.addAction(BROADCAST_ACTION_REWARD_NOTIFICATION)
        filter.addAction(BROADCAST_ACTION_PROMO_NOTIFICATION)
        filter.addAction(BROADCAST_ACTION_TEST_SCREEN)
        filter.addAction(BROADCAST_ACTION_OFFLINE_SCAN)
        filter.addAction(BROADCAST_ACTION_GENERIC_NOTIFICATION)

        // On Android 13 and later, the not-exported flag keeps broadcasts from other apps from
        // reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        }
    }

    private fun getReceiverInstance(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            /**
             * An intent with no action, or an action not in the filter, is ignored. A reward
             * broadcast without a name shows nothing. A test-screen broadcast without an item id
             * only logs.
             */
            override fun onReceive(context: Context?, intent: Intent?) {
                val action: String? = intent?.action
                action?.let { intentAction ->
                    when (intentAction) {
                        BROADCAST_ACTION_REWARD_NOTIFICATION -> {
                            val rewardName = intent?.getStringExtra(EXTRA_KEY_REWARD_NAME)
                            rewardName?.let { showRewardPopup(it) }
                        }
                        BROADCAST_ACTION_PROMO_NOTIFICATION -> onPromoMessageReceived()
                        BROADCAST_ACTION_TEST_SCREEN -> showTestScreen(intent?.getStringExtra(EXTRA_KEY_ITEM_ID))
                        BROADCAST_ACTION_OFFLINE_SCAN -> onOfflineScanProceed(intent)
                        BROADCAST_ACTION_GENERIC_NOTIFICATION -> handleGenericNotification(intent)
                    }
                }
            }

        }
    }

    /**
     * Forwards the title and content extras under the same keys; an absent extra is passed on as
     * null.
     */
    private fun handleGenericNotification(data: Intent?) {
        val intent = Intent(this, GenericNotificationActivity::class.java)
        intent.putExtra(EXTRA_KEY_GENERIC_TITLE, data?.getStringExtra(EXTRA_KEY_GENERIC_TITLE))
        intent.putExtra(
            EXTRA_KEY_GENERIC_CONTENT, data?.getStringExtra(
                EXTRA_KEY_GENERIC_CONTENT))
        startActivity(intent)
    }

    protected fun onPromoMessageReceived() {

    }

    /**
     * Starts the item-list refresh with the current authToken and then shows the dialog. The extra
     * holds a JSON array of OfflineScan that Gson turns into an ArrayList.
     */
    private fun onOfflineScanProceed(intent: Intent?) {
        App.repository.updateItemLists(authToken)
        val offlineScanList =
            Gson().fromJson(intent?.getStringExtra(EXTRA_KEY_OFFLINE_SCAN_LIST),
                    Array<OfflineScan>::class.java).toCollection(ArrayList())
        OfflineScanningResultDialog.show(supportFragmentManager, offlineScanList, isPackageHandover)
    }

    /**
     * The request is made only for a non-null id; its third argument is passed as null.
     */
    private fun showTestScreen(itemId: String?) {
        Log.i(TAG, "Item id is $itemId")
        itemId?.let {
            ItemController.instance.getTestScreenItem(
                    authToken,
                    itemId,
                    null,
                    getPutItemHttpResponseListener())
        }
    }

    /**
     * A successful response opens ItemActivity with the body, which may itself be null. An error
     * response shows the parsed error message only when it has one. A transport failure shows the
     * connectivity message.
     */
    private fun getPutItemHttpResponseListener(): retrofit2.Callback<Item> {
        return object : RetroCallback<Item>() {
            override fun onResponse(
                call: retrofit2.Call<Item>,
                response: retrofit2.Response<Item>,
            ) {
                if (response.isSuccessful) {
                    val item: Item? = response.body()
                    startItemActivity(item)
                } else {
                    Log.d(TAG, "Response code - ${response.code()}")
                    FormatUtil.getErrorResponse(response.errorBody()).msg?.let {
                        SnackBarUtil.show(this@BaseBroadcastActivity, it, 0, false)
                    }
                }
            }

            override fun onFailure(call: retrofit2.Call<Item>, t: Throwable) {
                SnackBarUtil.show(this@BaseBroadcastActivity,
                    getString(R.string.toast_check_internet_connection), 0, false)
                Log.d(TAG, "Error - ${t.message}")
            }
        }
    }

    /**
     * addParentStack adds the parent activities declared for ItemActivity in the manifest, so
     * pressing back from the item goes to that parent rather than back to this activity.
     */
    private fun startItemActivity(item: Item?) {
        val resultIntent =
            Intent(
                this,
                ItemActivity::class.java).also { it.putExtra("item", item) }
                    .putExtra("is_test_screen", true)

        TaskStackBuilder.create(this).apply {
            addParentStack(ItemActivity::class.java)
            addNextIntent(resultIntent)
            startActivities()
        }
    }

    private fun checkLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shown on this activity's fragment manager, so it only appears while the receiver is
     * registered.
     */
    private fun showRewardPopup(rewardName: String) {
        RewardBottomPopup.show(supportFragmentManager, rewardName)
    }

}
