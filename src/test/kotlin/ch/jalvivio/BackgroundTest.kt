/*
 * Robolectric tests that drive the app's background paths against a stub backend: push messages
 * handled by the messaging service, the crash handler and crash screen, scans queued offline and
 * uploaded when the network returns, the network and location headers on readings, camera
 * recognition of printed codes and the unreadable-tag report. Each test signs in through Session,
 * builds activities with Robolectric and sets system shadows for connectivity, camera, NFC and the
 * clock. It then polls Backend.waitFor until the app's asynchronous work shows up in started
 * activities, posted notifications or the stub's own records, which stubState reads by reflection.
 * The class hook publishes the stub's URL before any test builds the app. After each test, pending
 * work settles and a swapped WorkManager is put back.
 */
package ch.jalvivio

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.location.Location
import android.media.Image
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.EnhancedLocation
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.ServerInfo
import ch.jalvivio.service.FcmService
import ch.jalvivio.service.LocationService
import ch.jalvivio.stub.StubServer
import ch.jalvivio.ui.activity.CameraActivity
import ch.jalvivio.ui.activity.CrashActivity
import ch.jalvivio.ui.activity.FraudItemActivity
import ch.jalvivio.ui.activity.GenericNotificationActivity
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.RewardListActivity
import ch.jalvivio.ui.camera.TextRecognitionProcessor
import ch.jalvivio.ui.dialog.CantReadNfcDialog
import ch.jalvivio.ui.dialog.CrashDialog
import ch.jalvivio.ui.dialog.OfflineScanningDialog
import ch.jalvivio.ui.dialog.OfflineScanningResultDialog
import ch.jalvivio.ui.dialog.RewardBottomPopup
import ch.jalvivio.ui.fragment.CameraNfcReportFragment
import ch.jalvivio.ui.fragment.CodeScannerFragment
import ch.jalvivio.util.SharedManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.datamatrix.DataMatrixWriter
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowSystemClock
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.time.Duration

/** Push, offline scans, the crash screen, the network context, the camera scan and the unreadable-tag report. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Starts the stub backend and publishes its URL under the property the app reads, so
            // every request the app makes in these tests goes to the stub.
            System.setProperty(App.BACKEND_URL_PROPERTY, Backend.start().url())
        }
    }

    /**
     * A getter rather than a stored value, because Robolectric creates a new application for each
     * test; the cast gives access to App's own members.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The real WorkManager saved by synchronousWorkManager; it stays null in tests that never swap
     * it, and then restoreWorkManager leaves the delegate as it is.
     */
    private var workManager: WorkManagerImpl? = null

    @Before
    fun deviceUpSinceAMinute() {
        // Runs before every test, so each test starts with the shadow clock a full minute further
        // on.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)) // taps closer than 1.5 s to the last are ignored
    }

    @After
    fun restoreWorkManager() {
        // Lets work the test left in flight finish first, so it doesn't run on the restored
        // WorkManager or spill into the next test.
        Backend.settle()
        // Puts the saved instance back as the delegate, so later tests no longer run work on the
        // calling thread.
        workManager?.let { WorkManagerImpl.setDelegate(it) }
    }

    // ---------------------------------------------------------------- push

    private fun fcm() = Robolectric.buildService(FcmService::class.java).create().get()

    /**
     * Builds a message whose data map is exactly the given pairs; with mapOf a repeated key keeps
     * its last value, so push(*reward, "reward_name" to "Discovery sample") yields reward_name =
     * "Discovery sample".
     */
    private fun push(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("000000000000@fcm.googleapis.com").setData(mapOf(*data)).build()

    /**
     * The reward payload; its description carries HTML markup and reward_name is what the popup
     * shows.
     */
    private val reward = arrayOf("type" to "reward", "title" to "New reward", "description" to "You won <b>a tote</b>",
        "reward_name" to "Jalvivio tote bag")
    /**
     * The message payload; its HTML content must show on screen as plain text, and it is passed on
     * unchanged in a notification's intent.
     */
    private val generic = arrayOf("type" to "generic", "title" to "News", "description" to "Read the news",
        "content" to "<p>Our <b>new</b> collection</p>")

    @Test
    fun aNewPushTokenIsSentToTheBackendAndAPromoPushRaisesThePromoFlag() {
        Session.signIn()
        val service = fcm()
        // The service must both store the token locally and send it to the backend; the next two
        // assertions check each of these.
        service.onNewToken("fcm-token-2")
        assertEquals("fcm-token-2", SharedManager.readFcmToken(app))
        // Polls the stub's users map for entries holding the new token and requires one to belong
        // to the signed-in consumer.
        assertTrue(Backend.waitFor {
            stubState<Map<String, JsonObject>>("users") { all -> all.values.filter { it["fcmToken"]?.asString == "fcm-token-2" } }
                .any { it["username"].asString == Session.CONSUMER }
        })
        // A promo push carries only its type, and it has to set the repository's promo flag to
        // true.
        service.onMessageReceived(push("type" to "promo"))
        assertEquals(true, App.repository.promoSubject.value)
    }

    @Test
    fun inTheForegroundPushesShowTheRewardPopupTheMessageAndTheTestItem() {
        Session.signIn()
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val service = fcm()
        service.onMessageReceived(push(*reward))
        // A condition that never holds turns the call into a plain 500 ms wait, giving the popup
        // time to be attached; later calls in this form do the same.
        Backend.waitFor(500) { false }
        // single() fails on zero popups as well as on more than one.
        val popup = menu.supportFragmentManager.fragments.filterIsInstance<RewardBottomPopup>().single()
        assertEquals("Jalvivio tote bag", popup.requireView().findViewById<TextView>(R.id.tvRewardName).text)
        popup.requireView().findViewById<View>(R.id.btnViewDetails).performClick()
        // The popup's details button must start the reward list.
        assertEquals(RewardListActivity::class.java.name, nextStarted().component!!.className)

        service.onMessageReceived(push(*generic))
        // In the foreground, a message push opens its screen at once instead of posting a
        // notification.
        val message = Backend.nextActivity() as GenericNotificationActivity
        // The HTML is rendered, so the tags are gone; trim drops whitespace that the rendering
        // leaves around the text.
        assertEquals("Our new collection", message.findViewById<TextView>(R.id.tvContent).text.toString().trim())

        // A test-screen push names the item to open.
        service.onMessageReceived(push("type" to "test_screen", "item_id" to "JV-ITEM-0003"))
        val item = startedUntil(ItemActivity::class.java)
        // The extra marks the item screen as opened from a test-screen push.
        assertTrue(item.getBooleanExtra("is_test_screen", false))
        Backend.settle() // the menu below is paused: it doesn't ask for the item too
        // generateSequence stops at the first null, so this consumes every remaining start; a
        // second ItemActivity start anywhere in the queue fails the test.
        assertFalse(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == ItemActivity::class.java.name })
    }

    @Test
    fun aRewardPushReplacesTheOpenPopupAndFollowsTheUserToTheNextScreen() {
        Session.signIn()
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup()
        // The name in the activity's only popup; single() also proves that a new reward replaces
        // the popup instead of stacking a second one.
        fun shown(activity: FragmentActivity) = activity.supportFragmentManager.fragments.filterIsInstance<RewardBottomPopup>()
            .single().requireView().findViewById<TextView>(R.id.tvRewardName).text.toString()
        val service = fcm()
        service.onMessageReceived(push(*reward))
        Backend.waitFor(500) { false }
        // Same payload with reward_name overridden, so the popup text shows which push it came
        // from.
        service.onMessageReceived(push(*reward, "reward_name" to "Discovery sample"))
        Backend.waitFor(500) { false }
        assertEquals("Discovery sample", shown(menu.get()))
        service.onMessageReceived(push(*generic)) // a message opens over the popup
        val message = Backend.nextActivity() as GenericNotificationActivity
        // Stopping the menu leaves the message screen as the one in front, which the next popup
        // must follow.
        menu.stop()
        service.onMessageReceived(push(*reward))
        Backend.waitFor(500) { false }
        // The popup now belongs to the message screen and shows the last reward's name.
        assertEquals("Jalvivio tote bag", shown(message))
    }

    @Test
    fun onHomePushesShowTheRewardPopupAndTheMessage() {
        Session.signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        fcm().onMessageReceived(push(*reward))
        Backend.waitFor(500) { false }
        // Home hosts the reward popup just as the main screen does.
        val popup = home.supportFragmentManager.fragments.filterIsInstance<RewardBottomPopup>().single()
        assertEquals("Jalvivio tote bag", popup.requireView().findViewById<TextView>(R.id.tvRewardName).text)
        fcm().onMessageReceived(push(*generic))
        // startedUntil skips any other activity started before the message screen.
        startedUntil(GenericNotificationActivity::class.java)
    }

    @Test
    fun inTheBackgroundRewardAndMessagePushesPostNotificationsThatOpenTheirScreens() {
        // The shadow notification manager lists what the app has posted.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fcm().onMessageReceived(push(*reward))
        assertTrue("dropped while nobody is signed in", notifications.allNotifications.isEmpty())
        Session.signIn()
        // Nothing is in the foreground here, so the reward becomes a notification.
        fcm().onMessageReceived(push(*reward))
        // The reward notification is posted under id 1.
        var shown = notifications.getNotification(1)
        assertEquals("New reward", shown.extras.getString(Notification.EXTRA_TITLE))
        // The last saved intent of the notification's content intent is the screen a tap opens.
        assertEquals(RewardListActivity::class.java.name, shadowOf(shown.contentIntent).savedIntents.last().component!!.className)

        fcm().onMessageReceived(push(*generic))
        // The message notification reuses id 1, so it replaces the reward notification rather than
        // being added beside it.
        shown = notifications.getNotification(1)
        val opens = shadowOf(shown.contentIntent).savedIntents.last()
        assertEquals(GenericNotificationActivity::class.java.name, opens.component!!.className)
        // The notification passes the raw HTML on; rendering happens on the message screen.
        assertEquals("<p>Our <b>new</b> collection</p>", opens.getStringExtra("content"))
    }

    // ---------------------------------------------------------------- crash

    @Test
    fun anUncaughtExceptionOpensTheCrashScreenAndSendsTheReport() {
        // Calls the installed default handler directly, as if a thread named worker had thrown;
        // the handler must start the crash screen and send a report.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread("worker"), IllegalStateException("Boom in worker"))
        val crash = Backend.nextActivity() as CrashActivity
        // The stub keeps every report it receives; this waits for a crash report whose message
        // names the exception.
        assertTrue(Backend.waitFor { reports("crash").any { it["crashMessage"].asString.contains("Boom in worker") } })

        val dialog = crash.supportFragmentManager.fragments.filterIsInstance<CrashDialog>().single().requireView()
        val details = dialog.findViewById<TextView>(R.id.tvCrashInfo)
        // Four taps on the description leave the details hidden; the fifth, below, reveals them.
        repeat(4) { dialog.findViewById<View>(R.id.tvDescription).performClick() }
        assertFalse(details.isShown)
        dialog.findViewById<View>(R.id.tvDescription).performClick()
        assertTrue(details.text.contains("Boom in worker"))
        // A long press on the details must copy their full text to the clipboard.
        details.performLongClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(details.text.toString(), clip.getItemAt(0).text.toString())
        dialog.findViewById<View>(R.id.btnClose).performClick()
        // Closing the dialog leads back to Home.
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aRotatedCrashScreenShowsOneDialogAndReportsOnce() {
        // Counts crash reports first, so reports from earlier tests in this class don't affect the
        // check.
        val reported = reports("crash").size
        // The crash screen reads the throwable as Gson JSON from this extra, the same form the
        // uncaught-exception path passes.
        val json = Gson().toJson(IllegalStateException("Boom on rotation"))
        val crash = Robolectric.buildActivity(CrashActivity::class.java,
            Intent(app, CrashActivity::class.java).putExtra(CrashActivity.EXTRA_KEY_CRASH_THROWABLE_JSON, json)).setup()
        // Recreating the activity, as a rotation does, runs its creation a second time.
        crash.recreate()
        Backend.waitFor(500) { false }
        // Despite two creations there is exactly one dialog.
        assertEquals(1, crash.get().supportFragmentManager.fragments.count { it is CrashDialog })
        // And exactly one new report reached the stub.
        assertEquals(reported + 1, reports("crash").size)
    }

    // ---------------------------------------------------------------- offline scans

    @Test
    fun aScanMadeOfflineIsQueuedAndUploadedWhenTheNetworkIsBack() {
        Session.signIn()
        // Work runs on the calling thread, so the queued upload runs while network(true) notifies
        // the callbacks.
        synchronousWorkManager()
        network(false)
        val online = App.selectedServer
        // ServerSocket(0) binds a free local port and use closes it again, so the selected server
        // points at a port with no listener and the scan can't reach a backend.
        App.selectedServer = ServerInfo("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/", "offline", online.serverType)
        // Counted before the scan, so the check after the upload sees exactly one new event.
        val readings = events("JV-ITEM-0004").size
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup()
        // Delivers the tap to the running activity, as the system does for a new NFC intent.
        menu.newIntent(tap("JV-ITEM-0004"))
        // The failed scan must be stored in the offline list.
        assertTrue(Backend.waitFor { SharedManager.readOfflineScanList(app).isNotEmpty() })
        assertEquals("JV-ITEM-0004", SharedManager.readOfflineScanList(app).single().itemId)
        assertTrue(menu.get().supportFragmentManager.fragments.any { it is OfflineScanningDialog })
        menu.newIntent(tap("JV-ITEM-0004")) // tapped again, the notice still open
        Backend.waitFor(500) { false }
        // The second tap must not open another notice.
        assertEquals(1, menu.get().supportFragmentManager.fragments.count { it is OfflineScanningDialog })

        // The real server is restored before the network returns, so the upload reaches the stub.
        App.selectedServer = online
        network(true)
        assertTrue(Backend.waitFor { menu.get().supportFragmentManager.fragments.any { it is OfflineScanningResultDialog } })
        // After the upload the offline list is empty.
        assertTrue(SharedManager.readOfflineScanList(app).isEmpty())
        // Exactly one reading for the tag reached the stub.
        assertEquals(readings + 1, events("JV-ITEM-0004").size)
        menu.pause().stop().destroy() // the user leaves: the shared notice goes with the screen
    }

    /** The handover screen's result notice has no "See all": the readings history is not a supply user's. */
    @Test
    fun aPalletTappedOfflineIsQueuedAndItsResultShowsWithoutSeeAll() {
        // Both the NFC adapter and the package feature are turned on, so the app treats the device
        // as NFC-capable.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        // Location access is granted for the supply user's tracking scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Session.signIn(Session.SUPPLY)
        synchronousWorkManager()
        network(false)
        val online = App.selectedServer
        App.selectedServer = ServerInfo("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/", "offline", online.serverType)
        val menu = Robolectric.buildActivity(MenuActivity::class.java,
            Intent(app, MenuActivity::class.java).putExtra("fragment_type", FragmentTypes.NFC_SCAN_PALLET)).setup()
        LocationService.isGpsEnabled = true
        // Gives the tracking scan a GPS fix to carry.
        LocationService.bestKnownLocation = Location("gps").apply { latitude = 47.37; longitude = 8.54; accuracy = 8f }
        try {
            menu.newIntent(tap("JV-CERT-0001")) // SupplyTest registers JV-PALLET-0001 itself
            assertTrue(Backend.waitFor { SharedManager.readOfflineScanList(app).isNotEmpty() })
            // The queued scan is marked as a supply tracking scan.
            assertTrue(SharedManager.readOfflineScanList(app).single().isSupplyTacking)
            assertTrue(menu.get().supportFragmentManager.fragments.any { it is OfflineScanningDialog })

            App.selectedServer = online
            network(true)
            assertTrue(Backend.waitFor { menu.get().supportFragmentManager.fragments.any { it is OfflineScanningResultDialog } })
            val result = menu.get().supportFragmentManager.fragments.filterIsInstance<OfflineScanningResultDialog>().single()
            // The result notice hides its "See all" button for this user.
            assertEquals(View.GONE, result.requireView().findViewById<View>(R.id.btnSeeAll).visibility)
            menu.pause().stop().destroy()
        } finally {
            App.selectedServer = online
            LocationService.isGpsEnabled = false
            LocationService.bestKnownLocation = null
        }
    }

    // ---------------------------------------------------------------- network context

    @Test
    fun scansCarryTheBestFixOrTheNetworkContext() {
        Session.signIn()
        synchronousWorkManager()
        network(true)
        // Cleared so the wait below can only be satisfied by a newly computed network context.
        App.enhancedLocation = null
        app.onCreate() // enqueues ConnectionUtilWorker, which asks the backend for the public IP
        // Waits until the worker has stored a context of type Wi-Fi, which network(true) reported.
        assertTrue(Backend.waitFor { App.enhancedLocation?.networkType == EnhancedLocation.NetworkType.WIFI })
        val readings = events("JV-ITEM-0005").size
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup()
        menu.newIntent(tap("JV-ITEM-0005"))
        // Waits for this scan's reading to appear in the stub.
        assertTrue(Backend.waitFor { events("JV-ITEM-0005").size == readings + 1 })
        // The stub keeps the request headers with each reading event.
        val network = events("JV-ITEM-0005").last().getAsJsonObject("headers")
        // The IP is the address the stub saw the app come from, the loopback address.
        assertEquals("127.0.0.1", network["x-device-ip"].asString)
        assertEquals("wifi", network["x-network-type"].asString)
        assertEquals("false", network["x-proxy-used"].asString)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With permission granted and a fix known, the next scan must carry the fix instead of the
        // network context.
        LocationService.bestKnownLocation = Location("fused").apply { latitude = 46.52; longitude = 6.63; accuracy = 12f }
        menu.newIntent(tap("JV-ITEM-0005"))
        assertTrue(Backend.waitFor { events("JV-ITEM-0005").size == readings + 2 })
        val fix = events("JV-ITEM-0005").last().getAsJsonObject("headers")
        // The fix's latitude and longitude arrive as header strings.
        assertEquals("46.52", fix["x-lat"].asString)
        assertEquals("6.63", fix["x-long"].asString)
        // With a fix present, the device IP header is left out.
        assertFalse(fix.has("x-device-ip"))
    }

    // ---------------------------------------------------------------- camera

    /** MenuActivity's NFC tab, on the printed-code choice, on a device with a back camera; and what the scanner recognizes frames with. */
    private fun codeScanner(): Pair<ActivityController<MenuActivity>, TextRecognitionProcessor> {
        Session.signIn()
        // Camera access is granted so the scanner can open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // Registers one back-facing camera under id "0".
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, nfcTab()).setup()
        // Chooses the printed-code scanner on the NFC tab.
        menu.get().findViewById<View>(R.id.imgDocgScannerView).performClick()
        // A short wait lets the fragment transaction run.
        Backend.waitFor(200) { false }
        val scanner = menu.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CodeScannerFragment
        // Follows private fields from the fragment down to its frame processor, so tests can hand
        // it frames directly without a camera.
        return menu to scanner.field("cameraAdapter").field("cameraSource").field("frameProcessor") as TextRecognitionProcessor
    }

    @Test
    fun aPrintedCodeSeenByTheCameraOpensTheItem() {
        val (_, recognition) = codeScanner()
        val readings = events("ABCD20031234").size
        // A reading for the code must follow as well as the item screen.
        recognition.process(frame("ABCD20031234")) // the camera hands on a frame showing the printed code
        // advance idles the main looper for 200 ms on each poll, letting results posted by
        // recognition run.
        val item = startedUntil(ItemActivity::class.java, advance = true)
        assertEquals("ABCD20031234", item.getStringExtra("tag_id"))
        assertEquals(readings + 1, events("ABCD20031234").size)
    }

    @Test
    fun anUnknownCodeOpensTheFraudScreenAndOnlyTheFirstCodeOfAVisitIsSent() {
        val (menu, recognition) = codeScanner()
        // A code the backend doesn't know opens the fraud screen.
        recognition.process(frame("ZZZZ99999999"))
        startedUntil(FraudItemActivity::class.java)
        val readings = events("ABCD20031234").size
        // While the fraud screen is open, another code must not be sent.
        recognition.process(frame("ABCD20031234"))
        Backend.waitFor(500) { false }
        // The reading count for the known code is unchanged.
        assertEquals(readings, events("ABCD20031234").size)
        menu.pause().resume() // back from the fraud screen
        // After coming back the window must no longer carry FLAG_NOT_TOUCHABLE, so it takes
        // touches again.
        assertEquals(0, menu.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        recognition.process(frame("ABCD20031234"))
        // Now the known code is read and opens its item.
        startedUntil(ItemActivity::class.java, advance = true)
    }

    @Test
    fun anUnreadableTagIsReportedWithABottlePhotoAndTryAgainThenReplaysTheInstruction() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        Session.signIn()
        /** The NFC tab's tap instruction, on show with its animation running. */
        fun instructionScreen(): ActivityController<MenuActivity> {
            val controller = Robolectric.buildActivity(MenuActivity::class.java, nfcTab()).setup()
            // Chooses the NFC tap instruction on the tab.
            controller.get().findViewById<View>(R.id.imgNfcScannerView).performClick()
            Backend.waitFor(200) { false }
            // the window manager shows the screen (Robolectric leaves windows hidden, where animations don't run)
            controller.get().window.decorView.viewRootImpl.dispatchAppVisibility(true)
            // Waits until the instruction's GIF drawable reports that it is running.
            assertTrue(Backend.waitFor { (controller.get().findViewById<ImageView>(R.id.imgInstruction).drawable as? GifDrawable)?.isRunning == true })
            return controller
        }
        instructionScreen() // another window still shows the same animation
        val controller = instructionScreen()
        val menu = controller.get()
        fun cantRead(): View {
            // Moving the clock 2 s on keeps this tap outside the 1.5 s window after the previous
            // one.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            menu.findViewById<View>(R.id.imgNfcInfo).performClick()
            Backend.waitFor(200) { false }
            // The can't-read dialog is looked up by its tag.
            return menu.supportFragmentManager.findFragmentByTag(CantReadNfcDialog.DIALOG_TAG)!!.requireView()
        }
        /** "Not working": the camera screen covers the menu, asks for camera access and, if allowed, takes the photo. */
        fun camera(allowed: Boolean) {
            cantRead().findViewById<View>(R.id.btnNotWorking).performClick()
            Backend.waitFor(200) { false }
            // The menu starts the camera screen for a result; the request is kept so that result
            // can be delivered back.
            val request = shadowOf(menu).nextStartedActivityForResult
            assertEquals(CameraActivity::class.java.name, request.intent.component!!.className)
            // The menu is paused and stopped while the camera screen covers it.
            controller.pause().stop()
            val camera = Robolectric.buildActivity(CameraActivity::class.java, request.intent).setup()
            // The camera screen asks for the camera permission when it is created.
            val permission = shadowOf(camera.get()).lastRequestedPermission
            if (allowed) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            // Pausing and later resuming the camera screen frames the permission result, as the
            // system dialog does.
            camera.pause() // the system's permission dialog
            camera.get().onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions,
                intArrayOf(if (allowed) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED))
            camera.resume()
            // Runs whatever the camera screen posted on resuming.
            shadowOf(Looper.getMainLooper()).idle()
            if (allowed) {
                val shot = camera.get().supportFragmentManager.fragments.filterIsInstance<CameraNfcReportFragment>().single().requireView()
                // The preview's surface, which the camera fills, is handed to the view.
                shot.findViewById<TextureView>(R.id.textureView).setSurfaceTexture(SurfaceTexture(false))
                // Capture, then confirm, sends the photo back.
                shot.findViewById<View>(R.id.imgCapture).performClick()
                shot.findViewById<View>(R.id.imgConfirm).performClick()
            }
            // The camera screen finishes whether access was refused or the photo was confirmed.
            assertTrue(camera.get().isFinishing)
            camera.pause().stop().destroy()
            // The menu is restarted, receives the camera screen's result code and intent as the
            // system would deliver them, and is then resumed.
            controller.restart()
            shadowOf(menu).receiveResult(request.intent, shadowOf(camera.get()).resultCode, shadowOf(camera.get()).resultIntent)
            controller.resume()
        }
        // Refused first, then allowed; only the allowed run takes a photo.
        camera(allowed = false)
        camera(allowed = true)
        assertTrue(Backend.waitFor { reports("unreadable-nfc").isNotEmpty() })
        // The report carries the photo in bottleImg; only the ending of the value as the stub
        // records it is checked.
        assertTrue(reports("unreadable-nfc").last()["bottleImg"].asString.endsWith("characters>"))
        cantRead().findViewById<View>(R.id.btnTryAgain).performClick()
        Backend.waitFor(200) { false }
        // Try again must run the instruction animation once more.
        assertTrue((menu.findViewById<ImageView>(R.id.imgInstruction).drawable as GifDrawable).isRunning)
    }

    // ---------------------------------------------------------------- helpers

    private fun nfcTab() = Intent(app, MenuActivity::class.java).putExtra("fragment_type", FragmentTypes.NFC)

    /** A tap on a tag whose NDEF URI names it, as the NFC service delivers it. */
    private fun tap(tagId: String) = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("https://jalvivio.example/t?tagId=$tagId"))

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // Polls the application's queue of started activities and keeps the first one found; the
        // test fails if none is started while waiting.
        assertTrue(Backend.waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null })
        return next!!
    }

    /** The started activities up to the first of the given type (skipping parents of a task stack). */
    private fun startedUntil(type: Class<out Activity>, advance: Boolean = false): Intent {
        var found: Intent? = null
        assertTrue(Backend.waitFor {
            // With advance, each poll first lets 200 ms of main-looper time pass.
            if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // Takes entries from the start queue until one has the wanted class; entries of other
            // classes are consumed and dropped, and an empty queue breaks out until the next poll.
            // For a queue of MenuActivity then ItemActivity, asking for ItemActivity drops the
            // first and keeps the second.
            while (found == null) found = (shadowOf(app).nextStartedActivity ?: break).takeIf { it.component?.className == type.name }
            found != null
        })
        return found!!
    }

    /** A WorkManager that runs its work on the calling thread, as WorkManager would run it. */
    private fun synchronousWorkManager() {
        // Kept so restoreWorkManager can put it back after the test.
        workManager = WorkManagerImpl.getInstance()
        // Both the work executor and the task executor run on the calling thread.
        val config = Configuration.Builder().setDefaultProcessName(app.packageName)
            .setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor()).build()
        // Once this is the delegate, the app's calls to WorkManager reach the synchronous
        // instance.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    /** The host's network goes away, or comes back as a validated Wi-Fi network; registered callbacks hear of it. */
    private fun network(up: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val shadow = shadowOf(manager)
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // A null active network info tells the app it is offline.
        shadow.setActiveNetworkInfo(if (up) wifi else null)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Internet, validated and not-VPN capabilities, as an ordinary working Wi-Fi network
        // reports.
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .forEach { shadowOf(capabilities).addCapability(it) }
        // Reuses the active network when there is one; otherwise a new shadow network with id 1.
        val network = manager.activeNetwork ?: ShadowNetwork.newInstance(1)
        if (up) shadow.setNetworkCapabilities(network, capabilities)
        // Iterates over a copy, so a callback that registers or unregisters while being called
        // does not disturb the loop.
        for (callback in shadow.networkCallbacks.toList()) {
            if (up) {
                // Available first, then its capabilities, as the system reports a new network.
                callback.onAvailable(network)
                callback.onCapabilitiesChanged(network, capabilities)
            } else callback.onLost(network)
        }
    }

    /** A camera frame (YUV, luminance plane) showing the code as a printed DataMatrix with a white margin. */
    private fun frame(code: String): Image {
        // A 160 by 160 module bitmap of the code.
        val matrix = DataMatrixWriter().encode(code, BarcodeFormat.DATA_MATRIX, 160, 160)
        // A 240-pixel side leaves a 40-pixel white margin on each side of the 160-pixel code.
        val side = 240
        val y = ByteArray(side * side) { i ->
            val (x, row) = i % side - 40 to i / side - 40
            // A set module gives 0, black; everything else gives -1, which as a byte is 255,
            // white.
            if (x in 0 until 160 && row in 0 until 160 && matrix[x, row]) 0 else -1
        }
        // Only one plane is supplied, the luminance plane, with a row stride equal to the width
        // and a pixel stride of 1, so the pixel at row r and column c is y[r * 240 + c].
        return object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = side
            override fun getHeight() = side
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun close() {}
            override fun getPlanes() = arrayOf<Plane>(object : Plane() {
                override fun getRowStride() = side
                override fun getPixelStride() = 1
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
            })
        }
    }

    /**
     * Reads a private field by name, looking in the class and then in each superclass; runCatching
     * moves on when a class lacks the field, the first hit returns from the whole function, and
     * error is thrown when no class has it.
     */
    private fun Any?.field(name: String): Any? {
        var type: Class<*>? = this!!.javaClass
        while (type != null) {
            runCatching { return type!!.getDeclaredField(name).apply { isAccessible = true }.get(this) }
            type = type.superclass
        }
        error("no field $name")
    }

    /** The stub's own record of what it received: reports by kind, reading events by tag. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> stubState(name: String, read: (T) -> List<JsonObject>): List<JsonObject> {
        // The stub's internal backend object, which holds its users, reports and events.
        val backend = Backend.stub.field("backend")!!
        // Reads under the backend object's monitor, and the lambda turns the raw collection into a
        // list of JSON records.
        return synchronized(backend) { read(backend.field(name) as T) }
    }

    /**
     * The reports of one kind, in the order the stub holds them.
     */
    private fun reports(kind: String) = stubState<List<JsonObject>>("reports") { all -> all.filter { it["kind"].asString == kind } }

    /**
     * The stub's reading events whose itemId matches the tag.
     */
    private fun events(tagId: String) = stubState<Map<String, JsonObject>>("events") { all ->
        all.values.filter { it["itemId"].asString == tagId }
    }
}
