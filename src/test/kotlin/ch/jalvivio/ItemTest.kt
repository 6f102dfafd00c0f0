/*
 * Robolectric tests that walk the user's screens against the stub backend: Home and its drawer,
 * the main screen's tabs, NFC taps that open the product screen, product details, reports, the
 * map, the purchase, test-screen broadcasts and the proof of authenticity. Helpers register a
 * fresh consumer directly on the stub over HTTP, sign in through AuthenticationService, and then
 * reach screens as a user would: Splash starts Home, a Home tile starts MenuActivity, and a tap
 * arrives as an NDEF intent. Every started activity is taken from the application's start queue by
 * next and built by Backend.show. Assertions read view text, dialogs looked up by fragment tag,
 * the stub's own answers, and the app's HTTP log, which is cleared before each test.
 */
package ch.jalvivio

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.Item
import ch.jalvivio.model.Owner
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.service.LocationService
import ch.jalvivio.ui.activity.AuditActivity
import ch.jalvivio.ui.activity.BaseBroadcastActivity
import ch.jalvivio.ui.activity.BlockchainVerificationActivity
import ch.jalvivio.ui.activity.CrashActivity
import ch.jalvivio.ui.activity.FindByPhotoActivity
import ch.jalvivio.ui.activity.FraudItemActivity
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.ItemDescriptionActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.ui.fragment.LibraryFragment
import ch.jalvivio.ui.fragment.NfcInstructionFragment
import ch.jalvivio.ui.fragment.NfcNotSupportFragment
import ch.jalvivio.ui.fragment.PackageHandoverFragment
import ch.jalvivio.ui.fragment.TappedFragment
import ch.jalvivio.ui.view.PurchaseButton
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowSystemClock
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.UUID

/** Home, the main screen, the NFC scan, the product screen and the proof of authenticity. */
@RunWith(RobolectricTestRunner::class)
class ItemTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // again: a test that ran before in this JVM may have cleared the setting
            System.setProperty(App.BACKEND_URL_PROPERTY, Backend.start().url())
        }
    }

    /**
     * A getter because Robolectric creates a new application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Every line of the app's HTTP log: requests with their headers and bodies, answers. */
    private val traffic = Backend.traffic

    @Before
    fun record() {
        // Cleared so assertions see only the lines logged during this test.
        traffic.clear()
    }

    @After
    fun stop() {
        // Lets in-flight work finish, then resets the static fix that several tests set.
        Backend.settle()
        LocationService.bestKnownLocation = null
    }

    // region helpers

    /** A new consumer on the stub (so readings and rewards start afresh), signed in through the app. */
    private fun newConsumer(): JsonObject {
        // A random address, so each call registers a user the stub has never seen.
        val email = "item-${UUID.randomUUID()}@jalvivio.test"
        // Registers on the stub directly; the returned JSON is the new user, including its
        // bonuses.
        val user = stub("POST", "auth/register", """{"username":"$email","password":"pw12","privacyPolicyConfirmed":true}""")
        var owner: Owner? = null
        // Signs in through the app's own service, which stores the token; a failure is ignored, so
        // the wait below times out and the assertion fails.
        AuthenticationService.getInstance().executeLogin(app, email, "pw12", null, null, object : Callback<Owner> {
            override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                owner = response.body()
            }

            override fun onFailure(call: Call<Owner>, t: Throwable) {}
        })
        assertTrue(Backend.waitFor { owner != null })
        // A short wait lets work that follows the sign-in finish.
        Backend.waitFor(200) { false }
        return user
    }

    /** Asks the stub directly, as the signed-in user when there is one. */
    private fun stub(method: String, path: String, body: String? = null): JsonObject {
        val connection = URL(Backend.stub.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Sends the stored token only when there is one, so a call made before sign-in goes
        // without it.
        ch.jalvivio.util.SharedManager.readToken(app).takeIf { it.isNotEmpty() }
            ?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reads the whole answer as one JSON object; HttpURLConnection throws on an error status
        // here, so a failed stub call fails the test.
        return connection.inputStream.use { JsonParser.parseString(it.readBytes().decodeToString()).asJsonObject }
    }

    private fun nfcDevice(exists: Boolean = true) {
        // Sets both the adapter shadow and the package feature, so NFC is present or absent by
        // either check.
        ShadowNfcAdapter.setNfcHardwareExists(exists)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, exists)
    }

    /** The network comes up, as the host reports it to the app's ConnectionStateListener. */
    private fun online() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Tells each registered callback that a network is available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    private fun click(view: View) {
        // Moves the clock 2 s, so consecutive clicks are never rejected as too fast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // A click on a hidden view would prove nothing, so it has to be shown.
        assertTrue(view.isShown)
        assertTrue(view.performClick())
        // Lets 500 ms of main-looper work run after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** The next started activity of that class (others started before it are passed by), built as the system would. */
    private fun <T : Activity> next(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        assertTrue("${type.simpleName} started", Backend.waitFor {
            // takeIf yields null for a start of another class, so that entry is consumed and the
            // poll goes on with the next one; only a match is kept.
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { intent = it } != null
        })
        // Builds the activity from the captured intent.
        return Backend.show(type, intent)
    }

    private fun home(): HomeActivity {
        // For a signed-in user, Splash leads on to Home.
        Backend.show(SplashActivity::class.java)
        return next(HomeActivity::class.java).get()
    }

    /** Home's "Tap NFC" button: the main screen on its NFC tab. */
    private fun menu(): ActivityController<MenuActivity> {
        click(home().findViewById(R.id.btnTapNfc))
        return next(MenuActivity::class.java)
    }

    /** A tag tapped while the main screen is open: the host hands the NDEF URI to the reading activity. */
    private fun tap(menu: ActivityController<MenuActivity>, tagId: String) {
        menu.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("https://jalvivio.example/t?tagId=$tagId")))
    }

    /** A new consumer taps the tag on the main screen and gets its product screen. */
    private fun product(tagId: String): ItemActivity {
        nfcDevice()
        newConsumer()
        val menu = menu()
        tap(menu, tagId)
        // The extra 1500 ms lets the product screen finish what it loads after opening.
        return next(ItemActivity::class.java).get().also { Backend.waitFor(1500) { false } }
    }

    /**
     * Collects the text of every TextView in the tree, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dialog(activity: AppCompatActivity, tag: String): View {
        // Fails with the tag in the message if the dialog never appears.
        assertTrue("dialog $tag", Backend.waitFor { activity.supportFragmentManager.findFragmentByTag(tag) != null })
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** The drawer slides in over the frames the host would draw. */
    private fun drawerOpened(activity: Activity): Boolean {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // 30 steps of 20 ms give the drawer 600 ms of clock; computeScroll advances its slide and
        // idle runs the frames it posts.
        repeat(30) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The drawer opens from the end edge.
        return drawer.isDrawerOpen(GravityCompat.END)
    }

    private fun drawerItems(activity: Activity, navViewId: Int): Set<Int> {
        val menu = activity.findViewById<NavigationView>(navViewId).menu
        // Only visible items count, since roles show or hide entries.
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }.toSet()
    }

    // endregion

    @Test
    fun homeShowsTheBalanceTilesAndDrawerAndAsksBeforeLeaving() {
        // The starting balance comes from the registration answer.
        val balance = newConsumer().get("bonuses").asInt
        val home = home()
        // Home shows the balance as a plain number.
        assertTrue(Backend.waitFor { home.findViewById<TextView>(R.id.tvBonusAmount).text == "$balance" })
        // a new consumer has won no reward yet: no "My rewards"
        assertEquals(setOf(R.id.nav_profile, R.id.nav_settings, R.id.nav_rate_app, R.id.nav_logout, R.id.nav_policy),
            drawerItems(home, R.id.navView))
        click(home.findViewById(R.id.btnHamburger))
        assertTrue(drawerOpened(home))

        // Each tile and the tab it must open; two different tiles both lead to the NFC tab.
        val tiles = mapOf(R.id.imgReadingHistory to FragmentTypes.READINGS_HISTORY, R.id.imgLibrary to FragmentTypes.LIBRARY,
            R.id.btnTapNfc to FragmentTypes.NFC, R.id.imgPhone to FragmentTypes.NFC)
        for ((tile, type) in tiles) {
            click(home.findViewById(tile))
            // Each click must start exactly the main screen, with the tab in the extra.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(MenuActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getSerializableExtra(HomeActivity.EXTRA_FRAGMENT_TYPE))
        }
        click(home.findViewById(R.id.imgFindByPhoto))
        assertEquals(FindByPhotoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        @Suppress("DEPRECATION")
        home.onBackPressed()
        assertFalse(home.isFinishing)
        // Confirming finishes Home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun drawerItemsFollowTheRole() {
        // The auditor sees Audit and neither settings nor rewards.
        Session.signIn(Session.AUDITOR)
        val audit = drawerItems(home(), R.id.navView)
        assertTrue(R.id.nav_audit in audit && R.id.nav_settings !in audit && R.id.nav_rewards !in audit)
        // the auditor's main screen, from Home's tile: the tabs, and the audit in its drawer
        val auditMenu = menu().get()
        assertEquals(View.VISIBLE, auditMenu.findViewById<View>(R.id.navigation).visibility)
        assertTrue(R.id.nav_audit in drawerItems(auditMenu, R.id.navViewLeft))
        // Triggers the drawer's audit entry as if it had been selected.
        auditMenu.findViewById<NavigationView>(R.id.navViewLeft).menu.performIdentifierAction(R.id.nav_audit, 0)
        next(AuditActivity::class.java)

        // Signs in again as an aggregator and reaches the main screen through Home once more.
        Session.signIn(Session.AGGREGATOR)
        val menu = menu().get()
        val aggregate = drawerItems(menu, R.id.navViewLeft)
        // The aggregator gets aggregation, without audit or settings.
        assertTrue(R.id.nav_aggregation in aggregate && R.id.nav_audit !in aggregate && R.id.nav_settings !in aggregate)
    }

    @Test
    fun mainScreenSwitchesTabsAndOpensTheDrawer() {
        nfcDevice()
        newConsumer()
        val menu = menu().get()
        // A lambda, so each call reads the fragment currently in the container.
        val fragment = { menu.supportFragmentManager.findFragmentById(R.id.fragmentContainer) }
        click(menu.findViewById(R.id.imgNfcScannerView))
        assertTrue(fragment() is NfcInstructionFragment)
        click(menu.findViewById(R.id.bnav_history))
        assertTrue(fragment() is TappedFragment)
        click(menu.findViewById(R.id.bnav_library))
        assertTrue(fragment() is LibraryFragment)
        // Find by photo starts its own screen and leaves the current tab in place.
        click(menu.findViewById(R.id.bnav_find_by_photo))
        assertEquals(FindByPhotoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(fragment() is LibraryFragment)
        click(menu.findViewById(R.id.btnHamburger))
        assertTrue(drawerOpened(menu))
    }

    @Test
    fun withoutNfcTheTabSaysSoAndHandoverHidesTheTabs() {
        nfcDevice(false)
        newConsumer()
        val menu = menu().get()
        click(menu.findViewById(R.id.imgNfcScannerView))
        // Without NFC hardware the tab shows the not-supported fragment, and the tabs stay
        // visible.
        assertTrue(menu.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is NfcNotSupportFragment)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.navigation).visibility)

        nfcDevice()
        Session.signIn(Session.SUPPLY)
        Backend.show(SplashActivity::class.java)
        // A supply user's Splash leads straight to the main screen.
        val handover = next(MenuActivity::class.java).get()
        assertTrue(handover.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is PackageHandoverFragment)
        // The handover screen hides the tabs, and its drawer has no settings.
        assertEquals(View.GONE, handover.findViewById<View>(R.id.navigation).visibility)
        assertTrue(R.id.nav_settings !in drawerItems(handover, R.id.navViewLeft))
    }

    @Test
    fun aTappedTagOpensItsItemAndAPoorFixIsImprovedLater() {
        nfcDevice()
        newConsumer()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // An 80 m accuracy fix counts as a poor fix here.
        LocationService.bestKnownLocation = Location("fused").apply { latitude = 46.2; longitude = 6.14; accuracy = 80f }
        // The reading count before the tap, as the stub reports it.
        val readings = stub("GET", "supply-flow/items/JV-ITEM-0003/verification").get("readingsCount").asInt
        val menu = menu()
        tap(menu, "JV-ITEM-0003")

        val item = next(ItemActivity::class.java).get()
        assertEquals("JV-ITEM-0003", (item.intent.getSerializableExtra(ItemActivity.EXTRA_KEY_ITEM) as Item).id)
        assertEquals("Rose de Minuit", item.findViewById<TextView>(R.id.tvProductName).text.toString())
        // The tap added exactly one reading.
        assertEquals(readings + 1, stub("GET", "supply-flow/items/JV-ITEM-0003/verification").get("readingsCount").asInt)
        // The HTTP log shows the fix's latitude and accuracy as request headers.
        assertTrue(traffic.contains("x-lat: 46.2") && traffic.contains("x-acc: 80.0"))

        // the fused location provider hands over an accurate fix: the reading's place is updated
        val better = Location("fused").apply { latitude = 46.21; longitude = 6.15; accuracy = 10f }
        // Reaches the private location callback of the app's LocationService and feeds it a 10 m
        // fix, as the fused provider would.
        val callback = LocationService::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }
        (callback.get(App.locationService) as LocationCallback).onLocationResult(LocationResult.create(listOf(better)))
        // The better fix must be sent as a location update that succeeds.
        assertTrue(Backend.waitFor { traffic.any { it.startsWith("<-- 200") && it.contains("update-event-location/") } })
        // The update's body carries the new latitude and longitude.
        assertTrue(traffic.any { it.contains("\"location\":[46.21,6.15]") })
    }

    @Test
    fun twoTagsTappedInQuickSuccessionOpenEachWithItsOwnTag() {
        nfcDevice()
        newConsumer()
        val menu = menu()
        tap(menu, "JV-ITEM-0003")
        tap(menu, "JV-ITEM-0004") // before the first answer arrives
        // Each item screen must carry the item that matches its own tag id, so the answers to the
        // two quick taps are not crossed.
        for (tagId in listOf("JV-ITEM-0003", "JV-ITEM-0004")) {
            val intent = next(ItemActivity::class.java).intent
            val item = intent.getSerializableExtra(ItemActivity.EXTRA_KEY_ITEM) as Item
            assertEquals(item.id, intent.getStringExtra(ItemActivity.EXTRA_KEY_TAG_ID))
        }
    }

    @Test
    fun aTapThatLaunchesTheAppWithoutAFixShowsAnUnknownTagAsAFraud() {
        nfcDevice()
        newConsumer()
        // the host finds the reading activity by its NDEF filter and starts it with the tap
        val tap = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("https://jalvivio.example/t?tagId=JV-NOT-REGISTERED"))
            .setPackage(app.packageName)
        // Resolves the tap as the system does; single() requires exactly one activity to accept
        // it.
        val reader = app.packageManager.queryIntentActivities(tap, 0).single().activityInfo.name
        assertEquals(MenuActivity::class.java.name, reader)
        // Builds the main screen with the tap as its launch intent.
        Robolectric.buildActivity(MenuActivity::class.java, tap).setup()
        val fraud = next(FraudItemActivity::class.java).get()
        // An unregistered tag is shown as not registered on the fraud screen.
        assertTrue(texts(fraud.window.decorView).contains(fraud.getString(R.string.fraud_title_not_registered)))
        // The reading is still sent, as a PUT on the tag's item path.
        assertTrue(traffic.any { it.startsWith("--> PUT") && it.endsWith("supply-flow/items/JV-NOT-REGISTERED") })
        // No fix was set, so no latitude header was sent.
        assertFalse(traffic.any { it.startsWith("x-lat") })
    }

    @Test
    fun theProductScreenShowsTheItemItsRewardAndTheProducerBonus() {
        val item = product("JV-SEALED-0001")
        // the first reading of this tag wins the producer's reward
        assertTrue(texts(dialog(item, "dialog")).contains("Free discovery sample"))
        val shown = texts(item.window.decorView)
        for (text in listOf("Noir Absolu", "Maison Aurel", item.getString(R.string.title_sealed_product), "Unisex",
                "NA-2407", "Bottled on:", "Volume (ml):", "(CHF 189.00)", "1 point"))
            assertTrue("$text in $shown", shown.contains(text))
        // The internal lot field must not be shown to a consumer.
        assertFalse("Internal lot:" in shown)
        assertTrue(item.findViewById<View>(R.id.reviewListBlock).isShown)
        assertTrue(item.findViewById<View>(R.id.imgAddToLibrary).isShown)
        assertTrue(item.findViewById<View>(R.id.player).isShown)

        click(item.findViewById(R.id.imgBonus))
        val bonus = dialog(item, "ProducerBonusDialog")
        assertEquals("Maison Aurel points", bonus.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The producer's bonus dialog shows the producer's point balance.
        assertEquals("5 points", bonus.findViewById<TextView>(R.id.tvBalanceValue).text.toString())
    }

    @Test
    fun theLongDescriptionOpensOnItsOwnScreen() {
        val item = product("JV-ITEM-0004")
        click(item.findViewById(R.id.btnProductInfo))
        val description = next(ItemDescriptionActivity::class.java).get()
        // The long description and the product name open on their own screen.
        assertTrue(description.findViewById<TextView>(R.id.tvLongDescription).text.contains("Turkish rose"))
        assertEquals("Rose de Minuit", description.findViewById<Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun aCoverVideoPlaysTheFileTheBackendServes() {
        val item = product("JV-ITEM-0006")
        // The URI of the media item that the player is set to.
        val url = item.findViewById<PlayerView>(R.id.playerView).player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals(Backend.stub.url() + "files/vid-vetiver-cover/original.mp4", url)
        // The stub serves that URI with a video content type.
        assertEquals("video/mp4", URL(url).openConnection().contentType)
    }

    @Test
    fun aWrongOpeningIsReported() {
        val item = product("JV-OPENED-0002")
        // The opened-product state is shown for this tag.
        assertTrue(texts(item.window.decorView).contains(item.getString(R.string.title_opened_product)))
        click(item.findViewById(R.id.tvItemStatusBtn))
        val report = dialog(item, "report_dialog")
        // The network is reported available before the report is sent.
        online()
        click(report.findViewById(R.id.btnReport))
        // A successful report closes its dialog.
        assertTrue(Backend.waitFor { item.supportFragmentManager.findFragmentByTag("report_dialog") == null })
        // The report goes out as a PUT on the item's report path.
        assertTrue(traffic.any { it.startsWith("--> PUT") && it.endsWith("supply-flow/items/JV-OPENED-0002/report") })
    }

    @Test
    fun aReportClosedBeforeItsAnswerStillReachesTheServer() {
        val item = product("JV-OPENED-0002")
        click(item.findViewById(R.id.tvItemStatusBtn))
        val report = dialog(item, "report_dialog")
        online()
        // The clock is moved by hand, because these clicks skip the click helper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        report.findViewById<View>(R.id.btnReport).performClick()
        report.findViewById<View>(R.id.imgClose).performClick()
        item.supportFragmentManager.executePendingTransactions() // before the answer arrives
        // The report must still succeed after its dialog has closed.
        assertTrue(Backend.waitFor { traffic.any { it.startsWith("<-- 200") && it.contains("supply-flow/items/JV-OPENED-0002/report") } })
        Backend.waitFor(500) { false } // the answer reaches the closed dialog
    }

    @Test
    fun theProducerAddressOpensOnAMap() {
        val item = product("JV-ITEM-0006")
        online()
        click(item.findViewById(R.id.tvProducerName))
        val map = dialog(item, "map_dialog")
        // The map dialog shows the producer's address.
        assertEquals("Bahnhofstrasse 40, 8001 Zürich, Switzerland", map.findViewById<TextView>(R.id.tvAddress).text.toString())
    }

    @Test
    fun buyingOpensThePartnerShopCheckoutWithTheCustomerSecret() {
        val item = product("JV-ITEM-0004")
        // Searches the whole view tree, because the purchase button has no id to look up.
        val buy = findPurchaseButton(item.window.decorView)!!
        assertTrue(Backend.waitFor { buy.isShown })
        click(buy)
        // Buying first shows a countdown dialog.
        assertNotNull(item.supportFragmentManager.findFragmentByTag("MarketplaceCountdownDialog"))
        var shop: Intent? = null
        assertTrue(Backend.waitFor {
            // Each poll lets 500 ms of main-looper time pass, then looks for a started VIEW
            // intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { shop = it } != null
        })
        // Asks the stub for the signed-in user's customer secret.
        val secret = stub("POST", "api/v1/marketplace/auth/customer-secret").get("uuid").asString
        // The checkout link carries the product id and the same secret as query parameters.
        assertEquals("1002", shop!!.data!!.getQueryParameter("product_id"))
        assertEquals(secret, shop!!.data!!.getQueryParameter("customer_secret"))
    }

    /**
     * Depth-first search that returns the first PurchaseButton found, or null when the tree has
     * none.
     */
    private fun findPurchaseButton(view: View): PurchaseButton? = when (view) {
        is PurchaseButton -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPurchaseButton(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun anItemPushedAsTestScreenOpensAndAnUnknownOneIsTold() {
        nfcDevice()
        newConsumer()
        val menu = menu().get()
        // The broadcast is limited to the app's package, where BaseBroadcastActivity handles it.
        app.sendBroadcast(Intent(BaseBroadcastActivity.BROADCAST_ACTION_TEST_SCREEN).setPackage(app.packageName)
            .putExtra(BaseBroadcastActivity.EXTRA_KEY_ITEM_ID, "JV-NOT-REGISTERED"))
        // An id the backend doesn't know is shown as an unknown tag on the current screen.
        assertTrue(Backend.waitFor { texts(menu.window.decorView).contains("Unknown tag JV-NOT-REGISTERED") })
        app.sendBroadcast(Intent(BaseBroadcastActivity.BROADCAST_ACTION_TEST_SCREEN).setPackage(app.packageName)
            .putExtra(BaseBroadcastActivity.EXTRA_KEY_ITEM_ID, "JV-ITEM-0006"))
        val item = next(ItemActivity::class.java).get()
        assertEquals("Vétiver Alpin", item.findViewById<TextView>(R.id.tvProductName).text.toString())
        // An item opened for testing shows the test warning.
        assertTrue(item.findViewById<View>(R.id.tvTestWarning).isShown)
    }

    @Test
    fun aBatchLinkLostWithTheConnectionLeavesTheProofOpen() {
        val item = product("JV-SEALED-0001")
        // Kept so the finally block can restore it.
        val system = ProxySelector.getDefault()
        // the connection drops just for the batch-info link
        ProxySelector.setDefault(object : ProxySelector() {
            // Requests to batches/public go through a proxy whose host can't be resolved, so only
            // that request fails; all others keep the system's choice.
            override fun select(uri: URI) = if ("batches/public" in uri.path)
                listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("unreachable.invalid", 80)))
            else system.select(uri)

            // Connection failures are ignored; the failed request is what the test needs.
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        try {
            click(item.findViewById(R.id.btnAuthInfo))
            next(BlockchainVerificationActivity::class.java)
            // Verification itself still succeeds.
            assertTrue(Backend.waitFor { traffic.any { it.startsWith("<-- 200") && it.contains("JV-SEALED-0001/verification") } })
            Backend.waitFor(1000) { false }
            // Consumes all remaining started activities and requires that none is the crash
            // screen.
            assertFalse(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == CrashActivity::class.java.name })
        } finally {
            // Restores the original selector even when an assertion fails.
            ProxySelector.setDefault(system)
        }
    }

    @Test
    fun theProofOfAuthenticityShowsTheBlockchainPassport() {
        val item = product("JV-SEALED-0001")
        click(item.findViewById(R.id.btnAuthInfo))
        val proof = next(BlockchainVerificationActivity::class.java).get()
        // Waits until the proof holds the batch number.
        assertTrue(Backend.waitFor { proof.blockchainInfo.contains("NA-2407") })

        val nfc = proof.findViewById<View>(R.id.brvNfc)
        // Each section is first opened by its header, so its controls are shown and can be
        // clicked.
        click(nfc.findViewById(R.id.headerContainer))
        click(nfc.findViewById(R.id.tvLearnMore))
        // The NFC section's learn-more dialog explains the single-state check.
        assertTrue(texts(dialog(proof, "DescriptionDialog")).any { it.contains(proof.getString(R.string.proof_of_authenticity_dialog_description_1_single_state)) })
        val chain = proof.findViewById<View>(R.id.brvBlockchain)
        click(chain.findViewById(R.id.headerContainer))
        click(chain.findViewById(R.id.tvLearnMore))
        dialog(proof, "description_dialog")
        click(chain.findViewById(R.id.btnExtra))
        // The extra button opens the blockchain passport dialog.
        val passport = dialog(proof, "bchain_dialog")
        assertTrue(passport.findViewById<TextView>(R.id.tvInfoContainer).text.contains("Noir Absolu"))
        // The passport shows the product name, a tap count that isn't empty and the explorer URL.
        assertTrue(passport.findViewById<TextView>(R.id.tvTappedCount).text.isNotEmpty())
        assertEquals("https://etherscan.io", passport.findViewById<TextView>(R.id.tvUrl).text.toString())
    }
}
