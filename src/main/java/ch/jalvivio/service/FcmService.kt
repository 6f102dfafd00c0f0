/*
 * Receives Firebase Cloud Messaging token refreshes and data messages. A new token is stored
 * locally and, if a user is signed in, sent to the server together with the previous token.
 * Incoming messages are ignored unless a user is signed in, and are dispatched by their "type"
 * field to reward, test-screen, promo or generic handlers. Reward and generic messages become an
 * app broadcast while the app is in the foreground and a system notification otherwise;
 * test-screen messages are always broadcast, and promo messages push true into a repository
 * subject.
 */
package ch.jalvivio.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.BaseResponseModel
import ch.jalvivio.model.RefreshTokenModel
import ch.jalvivio.network.controller.AuthorizationController
import ch.jalvivio.ui.activity.GenericNotificationActivity
import ch.jalvivio.ui.activity.RewardListActivity
import ch.jalvivio.util.FormatUtil
import ch.jalvivio.util.SharedManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FcmService : FirebaseMessagingService() {

    override fun onNewToken(fcmToken: String) {
        // The old token must be read before writeFcmToken overwrites it, so that the refresh model
        // carries both the old and the new value.
        val oldToken = SharedManager.readFcmToken(this)
        val model = RefreshTokenModel(oldToken, fcmToken)

        SharedManager.writeFcmToken(this, fcmToken)
        Log.d("fcm", "Fcm token - $fcmToken")

        // When no user is signed in, the new token is only stored locally.
        if (SharedManager.isUserSignIn(this)) {
            val token = SharedManager.readToken(this)
            AuthorizationController.getInstance().updateFcmToken(token, model, getResponseCallback())
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d("fcm", "Received new push message")

        if (SharedManager.isUserSignIn(this)) {
            val data = message.data
            // A missing or unknown type matches no branch, and the message is dropped without a
            // log entry.
            when (data[DATA_MESSAGE_TYPE]) {
                MESSAGE_TYPE_REWARD -> handleRewardMessage(data)
                MESSAGE_TYPE_TEST_SCREEN -> handleTestScreenMessage(data)
                MESSAGE_TYPE_PROMO -> handlePromoMessage()
                MESSAGE_TYPE_GENERIC -> handleGenericMessage(data)
            }
        }
    }

    private fun handleGenericMessage(data: Map<String, String>) {
        val title = data[DATA_TITLE]
        val description = data[DATA_DESCRIPTION]
        Log.d("fcm", "Received new reward - $title: $description")

        // In the foreground the broadcast carries title and content; in the background the
        // notification text comes from description instead, while tapping it opens an activity
        // with title and content.
        if (App.isAppInForeground()) {
            Intent("ch.jalvivio.ACTION.GENERIC_NOTIFICATION").apply {
                putExtra(DATA_TITLE, data[DATA_TITLE])
                putExtra(DATA_CONTENT, data[DATA_CONTENT])
                sendBroadcast(this)
            }
        } else {
            val pendingIntent = getGenericPendingIntent(data)
            showNotification(data, pendingIntent)
        }
    }

    private fun handleTestScreenMessage(data: Map<String, String>) {
        // Broadcast regardless of foreground state; the item id extra is null when the message has
        // no item_id.
        Intent("ch.jalvivio.ACTION.TEST_SCREEN").apply {
            putExtra(DATA_ITEM_ID, data[DATA_ITEM_ID])
            sendBroadcast(this)
        }
    }

    private fun handlePromoMessage() {
        // No field of the message payload is used; only the signal itself is forwarded.
        App.getRepository().promoSubject.onNext(true)
    }

    private fun handleRewardMessage(data: Map<String, String>) {
        val title = data[DATA_TITLE]
        val description = data[DATA_DESCRIPTION]
        Log.d("fcm", "Received new reward - $title: $description")

        if (App.isAppInForeground()) {
            Intent("ch.jalvivio.ACTION.REWARD_NOTIFICATION").apply {
                putExtra(DATA_REWARD_NAME, data[DATA_REWARD_NAME])
                sendBroadcast(this)
            }
        } else {
            val pendingIntent = getRewardPendingIntent()
            showNotification(data, pendingIntent)
        }
    }

    private fun showNotification(data: Map<String, String>, intent: PendingIntent) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating a channel with an existing id does not add a duplicate, so calling this for
        // every notification is harmless.
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(channel)

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The description is rendered as HTML and used for both the collapsed text and the
        // expanded big-text view.
        val content = FormatUtil.getHtmlString(data[DATA_DESCRIPTION])
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentText(content)
                .setContentTitle(data[DATA_TITLE])
                .setStyle(NotificationCompat.BigTextStyle().bigText(content))
                .setSmallIcon(R.drawable.ic_push)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(soundUri)
                .setContentIntent(intent)
                .setGroup(NOTIFICATION_GROUP_REWARD)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .build()
        // Every notification uses id 1, so a new one replaces the one still shown: two rewards in
        // a row leave only the second visible.
        notificationManager.notify(NOTIFICATION_ID_REWARD, notification)
    }

    private fun getRewardPendingIntent(): PendingIntent {
        val intent = Intent(this, RewardListActivity::class.java)

        val taskBuilder = TaskStackBuilder.create(this)
        // The parent stack declared for the activity is placed beneath it, so Back from the opened
        // screen goes to its parent instead of leaving the app.
        taskBuilder.addParentStack(RewardListActivity::class.java)
        taskBuilder.addNextIntent(intent)

        // From Android 12 a mutability flag is required; FLAG_UPDATE_CURRENT makes an existing
        // matching pending intent take the extras of the newest intent.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        // The builder's return type is nullable; the non-null assertion throws if no pending
        // intent is produced.
        return taskBuilder.getPendingIntent(RC_NOTIFICATION, flag)!!
    }

    /**
     * Carries title and content as extras, so with FLAG_UPDATE_CURRENT a repeat generic
     * notification opens with the latest values rather than the first ones.
     */
    private fun getGenericPendingIntent(data: Map<String, String>): PendingIntent {
        val intent = Intent(this, GenericNotificationActivity::class.java).apply {
            putExtra(DATA_TITLE, data[DATA_TITLE])
            putExtra(DATA_CONTENT, data[DATA_CONTENT])
        }

        val taskBuilder = TaskStackBuilder.create(this)
        taskBuilder.addParentStack(GenericNotificationActivity::class.java)
        taskBuilder.addNextIntent(intent)

        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT

        return taskBuilder.getPendingIntent(RC_NOTIFICATION, flag)!!
    }

    /**
     * The result of the token update is only logged; neither an error status nor a failure
     * triggers a retry or changes stored state.
     */
    private fun getResponseCallback(): Callback<BaseResponseModel> {
        return object : Callback<BaseResponseModel> {
            override fun onResponse(call: Call<BaseResponseModel>, response: Response<BaseResponseModel>) {
                if (response.isSuccessful) {
                    val responseModel = response.body()
                    Log.i("fcm", "Response after fcm updating: " + responseModel?.msg)

                } else {
                    val errorModel = FormatUtil.getErrorResponse(response.errorBody())
                    Log.i("fcm", "Response after fcm updating: " + errorModel.msg)
                }
            }

            override fun onFailure(call: Call<BaseResponseModel>, t: Throwable) {
                Log.e("fcm", "Failure refresh token response: " + t.message)
            }
        }
    }

    companion object {
        /**
         * Request code shared by both pending-intent builders.
         */
        const val RC_NOTIFICATION = 42

        private const val NOTIFICATION_CHANNEL_ID = "jalvivio.CHANNEL_ID"
        private const val NOTIFICATION_CHANNEL_NAME = "jalvivio.CHANNEL_NAME"
        private const val NOTIFICATION_ID_REWARD = 1
        private const val NOTIFICATION_GROUP_REWARD = "jalvivio.GROUP_REWARD"

        private const val MESSAGE_TYPE_REWARD = "reward"
        private const val MESSAGE_TYPE_GENERIC = "generic"
        private const val MESSAGE_TYPE_PROMO = "promo"
        private const val MESSAGE_TYPE_TEST_SCREEN = "test_screen"

        private const val DATA_DESCRIPTION = "description"
        private const val DATA_ITEM_ID = "item_id"
        /**
         * Key whose value selects the handler in onMessageReceived.
         */
        private const val DATA_MESSAGE_TYPE = "type"
        private const val DATA_REWARD_NAME = "reward_name"
        private const val DATA_TITLE = "title"
        /**
         * Distinct from description: broadcasts and the generic activity receive content, while
         * the notification text shows description.
         */
        private const val DATA_CONTENT = "content"
    }
}
