/*
 * Background work that uploads scans saved while offline and passes on the processed list the
 * server returns. doWork reads the stored scans and token from SharedManager, and when there are
 * any it sends them through ItemController.putItemList. In the response callback, a foreground app
 * gets an in-app broadcast of the list as JSON. Otherwise the user gets a notification and the
 * list is persisted through SharedManager. Either way the stored scans are then cleared and the
 * unique work is cancelled.
 */
package ch.jalvivio.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.OfflineScan
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.util.SharedManager
import com.google.gson.Gson

class OfflineScanWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val context = applicationContext
        // Scans saved locally while no upload was possible.
        val offlineScanList = SharedManager.readOfflineScanList(context)
        val token = SharedManager.readToken(context)

        // An empty list makes no network call and still reports success.
        if (offlineScanList.isNotEmpty()) {
            ItemController.instance.putItemList(token, offlineScanList, object : ItemController.OnItemListResponseCallback {
                override fun onResponse(scannedItemsList: ArrayList<OfflineScan>) {
                    if (App.isAppInForeground()) {
                        sendBroadcast(scannedItemsList)
                    } else {
                        showNotification()
                        saveScannedItemsList(scannedItemsList)
                    }
                    // Clearing happens only inside the response callback, so stored scans remain
                    // for a later run until a response is handled; cancelling then stops further
                    // runs under this unique name.
                    SharedManager.cleanOfflineScan(context)
                    WorkManager.getInstance(applicationContext).cancelUniqueWork(UNIQUE_WORK_NAME)
                }
            })
        }

        // Success is reported whatever the list holds, and it does not depend on the response
        // callback.
        return Result.success()
    }

    private fun sendBroadcast(scannedItemsList: ArrayList<OfflineScan>) {
        try {
            val intent = Intent("ch.jalvivio.ACTION.OFFLINE_SCAN_PROCEED")
            // Restricting the intent to this package keeps delivery to the app's own receivers.
            intent.setPackage(applicationContext.packageName)
            intent.putExtra("offline_scan_list", Gson().toJson(scannedItemsList))
            applicationContext.sendBroadcast(intent)

        } catch (e: Exception) {
            // If broadcasting throws, the list is persisted instead, as in the background path.
            Log.e("OfflineScanWorker", "Failed to broadcast offline scan", e)
            saveScannedItemsList(scannedItemsList)
        }
    }

    private fun showNotification() {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        // Creating a channel whose ID already exists does not add a second channel, so calling
        // this on every run is harmless.
        notificationManager.createNotificationChannel(channel)

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val title = applicationContext.resources.getString(R.string.offline_scan_notification_title)
        val description = applicationContext.resources.getString(R.string.offline_scan_notification_description)

        val pushNotification = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(description))
            .setSmallIcon(R.drawable.ic_push)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setSound(soundUri)
            .setGroup(NOTIFICATION_GROUP_OFFLINE_SCAN)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setShowWhen(false)
            .setAutoCancel(true)
            .setGroupSummary(true)
            .setContentIntent(getPendingIntent())
            .build()

        // With the fixed ID, a later notification replaces the earlier one rather than adding
        // another.
        notificationManager.notify(NOTIFICATION_ID, pushNotification)
    }

    private fun saveScannedItemsList(scannedItemsList: ArrayList<OfflineScan>) {
        SharedManager.writeProcessedScanInfo(applicationContext, scannedItemsList)
    }

    private fun getPendingIntent(): PendingIntent? {
        val resultIntent = Intent(applicationContext, HomeActivity::class.java)
        // Opens HomeActivity in a new task and clears any existing task first.
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        var flags = PendingIntent.FLAG_UPDATE_CURRENT

        // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flags = flags or PendingIntent.FLAG_MUTABLE

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it instead
        // of creating a new one each time.
        return PendingIntent.getActivity(applicationContext, 0, resultIntent, flags)
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "jalvivio.OFFLINE_SCAN_CHANNEL_ID"
        private const val NOTIFICATION_CHANNEL_NAME = "jalvivio.OFFLINE_SCAN"
        private const val NOTIFICATION_GROUP_OFFLINE_SCAN = "jalvivio.OFFLINE_SCAN_GROUP"
        private const val NOTIFICATION_ID = 2
        /**
         * doWork cancels work by this name once a response is handled.
         */
        const val UNIQUE_WORK_NAME = "offline_scan_work"
    }
}
