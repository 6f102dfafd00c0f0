/*
 * Drives supply-chain screens end to end under Robolectric against the stub backend: package
 * handover on the menu screen, the tag aggregation session, and the auditor's hidden-tag screen.
 * Each test signs in through Session, follows the splash to its destination with start, then
 * simulates NFC taps by delivering new intents to the reading activity, clicks views after idling
 * the main looper, and polls with Backend.waitFor for asynchronous results. Helpers at the end
 * find fragments, dialogs and texts by walking the fragment manager and the view tree. Global
 * state the tests share, the view-model factory singleton and LocationService's static fields, is
 * reset around each test so one test does not leak into the next.
 */
package ch.jalvivio

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Item
import ch.jalvivio.service.LocationService
import ch.jalvivio.ui.activity.AggregationActivity
import ch.jalvivio.ui.activity.AuditActivity
import ch.jalvivio.ui.activity.FraudItemActivity
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.ui.dialog.AggregationGenericErrorDialog
import ch.jalvivio.ui.dialog.AggregationResetDialog
import ch.jalvivio.ui.dialog.GpsSettingsDialog
import ch.jalvivio.ui.dialog.PalletRegisteredDialog
import ch.jalvivio.ui.dialog.PalletRegistrationWarningDialog
import ch.jalvivio.ui.fragment.PackageHandoverFragment
import ch.jalvivio.ui.fragment.aggregation.AggregationConfigFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Package handover, tag assignment and the diversion audit, as supply-chain users meet them. */
@RunWith(RobolectricTestRunner::class)
class SupplyTest {
    companion object {
        /**
         * Starts the stub backend once, before any test of the class runs.
         */
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The request bodies the app sends, as its HTTP log shows them. */
    private val sent = Backend.traffic

    /** The view-model factory keeps the application it was first made with; each test runs in its own. */
    @Before
    fun freshViewModelFactory() {
        // The field is static, so set takes a null receiver; clearing it makes the next ViewModel
        // request build a factory for the current test's application.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun cleanUp() {
        Backend.settle()
        // LocationService keeps these as static state; without clearing them, a location fix or
        // GPS flag from one test would carry into the next.
        LocationService.bestKnownLocation = null
        LocationService.isGpsEnabled = false
    }

    // ---------------------------------------------------------------- package handover

    @Test
    fun aPackageTapRegistersCustodyOncePerOrganization() {
        // Granted before start so that the handover fragment shows its tap instructions instead of
        // the permission notice.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val menu = start(Session.SUPPLY, MenuActivity::class.java)
        // The menu activity opened by the splash for a supply user hosts the handover fragment in
        // fragmentContainer; the cast fails the test if another fragment is there.
        val handover = menu.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PackageHandoverFragment
        assertEquals(View.VISIBLE, handover.requireView().findViewById<View>(R.id.tvInstruction).visibility)
        // the GNSS engine starts and has a fix
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateGnssStatusStarted()
        shadowOf(Looper.getMainLooper()).idle()
        // The fix is written straight into the service's static field rather than arriving through
        // the location manager; cleanUp clears it again.
        LocationService.bestKnownLocation = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 47.37; longitude = 8.54; accuracy = 8f
        }

        tap(menu, "JV-PALLET-0001")
        val registered = dialog<PalletRegisteredDialog>(menu.get())
        assertTrue(text(registered.requireView().findViewById(R.id.tvDescription)).contains("201"))
        click(registered.requireView().findViewById(R.id.btnViewDetails))
        // Backend.next returns a controller for the ItemActivity the details button started; its
        // Item extra must carry the tapped id.
        val item = Backend.next(ItemActivity::class.java)
        assertEquals("JV-PALLET-0001", (item.get().intent.getSerializableExtra("item") as Item).id)
        // Pausing the item screen and resuming the menu mimics going back, so the next tap reaches
        // the handover fragment again.
        item.pause()
        menu.resume() // back on the handover screen

        // The same pallet tapped again is refused with the duplicate title, which errorTitle reads
        // and then dismisses.
        tap(menu, "JV-PALLET-0001")
        assertEquals(app.getString(R.string.pallet_fragment_title_duplicate), errorTitle(menu.get()))

        // A tag id the backend does not know leads to the fraud screen rather than to an error
        // dialog.
        tap(menu, "JV-NO-SUCH-TAG")
        Backend.next(FraudItemActivity::class.java)
    }

    @Test
    fun packageHandoverAsksForTheLocationPermissionThenForGps() {
        // No permission is granted here, so the fragment opens with the notice instead of the
        // instructions.
        val menu = start(Session.SUPPLY, MenuActivity::class.java)
        val view = (menu.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PackageHandoverFragment).requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvInstruction).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvNoPermissionInfo).visibility)
        // The button sends the user to the app's system details page, identified by a package:
        // URI.
        click(view.findViewById(R.id.btnToDetails))
        val details = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:${app.packageName}", details.dataString)

        // granted in the app's details, back with GPS still off
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // The full pause-to-resume cycle makes the fragment check the permission and the GPS
        // provider again, as on returning from Settings.
        menu.pause().stop().restart().start().resume()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvInstruction).visibility)
        val handover = menu.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // With the permission but GPS off, the fragment adds the settings dialog as its own child
        // fragment, not to the activity's manager.
        assertTrue(Backend.waitFor { handover.childFragmentManager.fragments.any { it is GpsSettingsDialog } })
        // each return makes the location service again: only the one in use follows the GNSS engine
        menu.pause().stop().restart().start().resume()
        // Counts the service's log lines for a GNSS start, so one simulated start must add exactly
        // one line, not one for each service made by the two returns.
        fun started() = ShadowLog.getLogsForTag("LocationService").count { it.msg == "onGpsStatusChanged - start" }
        val before = started()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateGnssStatusStarted()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, started())
    }

    @Test
    fun aPackageTappedAgainWhileTheWarningShowsKeepsOneWarning() {
        val menu = start(Session.SUPPLY, MenuActivity::class.java) // no location permission: a tap is only warned of
        tap(menu, "JV-PALLET-0001")
        tap(menu, "JV-PALLET-0001")
        // Two taps while the first warning is still up must leave a single warning dialog in the
        // activity's manager, not two stacked.
        assertEquals(1, menu.get().supportFragmentManager.fragments.count { it is PalletRegistrationWarningDialog })
        menu.pause().stop().destroy()
    }

    @Test
    fun allowingLocationInTheSystemDialogShowsTheTapInstructions() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        Session.signIn(Session.SUPPLY)
        // The splash is driven by hand here instead of through start, so that the menu activity
        // can be built from the splash's intent and its permission request seen step by step.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var intent: Intent? = null
        assertTrue(Backend.waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null })
        splash.pause() // as the system pauses it before the next screen opens
        // Only create runs here, so a permission request made in onCreate is captured before start
        // and resume can make another.
        val menu = Robolectric.buildActivity(MenuActivity::class.java, intent).create()
        // Android shows one permission request at a time: the first one made is the one the user answers
        val first = shadowOf(menu.get()).lastRequestedPermission
        menu.start().postCreate(null).resume().visible()
        // Falls back to the request made during start or resume when onCreate made none.
        val asked = first ?: shadowOf(menu.get()).lastRequestedPermission
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // Answering the captured request as granted mimics the user allowing it in the system
        // dialog; the permission is granted first so later checks agree with the answer.
        menu.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Idling runs whatever the result handler posted before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = menu.get().supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvInstruction).visibility)
    }

    // ---------------------------------------------------------------- tag assignment

    @Test
    fun aTagAssignmentSessionIsConfiguredFilledAndProcessed() {
        // sent accumulates across tests, so it is cleared to make the last
        // assignToSpecificDestinations body this test's own.
        sent.clear()
        val agg = openAggregation()
        val a = agg.get()
        // Count 2 with four actions ticked; the summary line shows the count, the type and the
        // first three actions, then an ellipsis for the rest.
        configure(a, "2", "To a box", "Tag template", "Product profile", "To a specific destination")
        assertEquals("2 Items, To a box, Tag template, Product profile, ...", text(a.findViewById(R.id.tvCount)))

        // Two item taps fill the count, which moves the box step to waiting for a box tap.
        tap(agg, "JV-ITEM-0004")
        tap(agg, "JV-ITEM-0005")
        counted(a, "2/2")
        assertTrue(step(a, "Aggregate to box", "Ready to tap box"))
        tap(agg, "JV-BOX-0001")
        assertTrue(step(a, "Aggregate to box", "Box tapped"))

        click(stepView(a, "Tag data assignment"))
        // The query narrows the template list; the row is then picked by the full name it shows.
        pick(a, R.id.et_search, R.id.rv_templates, "Lac", "Parfumerie du Lac")
        assertTrue(step(a, "Tag data assignment", "Parfumerie du Lac, INV-2024-0815, Switzerland"))
        click(stepView(a, "Product profile assignment"))
        pick(a, R.id.et_search, R.id.rv_products, "Rose", "Rose de Minuit")
        assertTrue(step(a, "Product profile assignment", "Rose de Minuit"))

        // Two countries are added one after another, each through a fresh trip to the country
        // search.
        for (country in listOf("Switzerland", "France")) {
            click(stepView(a, "To specific destination"))
            pick(a, R.id.etSearch, R.id.rvCountries, country, country)
        }
        val chips = (stepView(a, "To specific destination").parent as View).findViewById<ChipGroup>(R.id.cg_selected_countries)
        // Chips appear in the order the countries were picked.
        assertEquals(listOf("Switzerland", "France"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        val france = chips.getChildAt(1) as Chip
        assertTrue(france.isCloseIconVisible)
        // Removing France by its close icon leaves only Switzerland, so the request must carry CH
        // alone.
        france.performCloseIconClick()
        assertEquals(1, chips.childCount)

        // Processing sends one request naming destinations, container, template and product; its
        // body is read back from the logged traffic.
        click(a.findViewById(R.id.btn_process))
        assertTrue(Backend.waitFor { ShadowToast.getTextOfLatestToast() == "Associated successfully" })
        val body = sent.last { it.contains("assignToSpecificDestinations") }
        assertTrue(body, body.contains("\"destinations\":[\"CH\"]"))
        assertTrue(body, body.contains("\"container\":\"JV-BOX-0001\""))
        assertTrue(body, body.contains("\"dataTemplateId\":\"tpl-lac-2024\""))
        assertTrue(body, body.contains("\"productId\":\"p-rose-minuit\""))
        // reset: a new session starts, and its items are now aggregated
        counted(a, "0/2")
        // The new session's step rows are empty until its items are tapped.
        assertEquals(0, a.findViewById<ViewGroup>(R.id.action_container).childCount)
        tap(agg, "JV-ITEM-0004")
        assertEquals(app.getString(R.string.aggregation_error_title_already_aggregated), errorTitle(a))
    }

    /** The client checks of a tap, Start over; in the next session each step waits for the one before. */
    @Test
    fun tapsAreCheckedAndStartOverAsksFirst() {
        val agg = openAggregation()
        val a = agg.get()
        // Without Tag template the session has only box, product and destination steps.
        configure(a, "2", "To a box", "Product profile", "To a specific destination")

        // An opened product is refused on the client before it is counted.
        tap(agg, "JV-OPENED-0002")
        val opened = dialog<AggregationGenericErrorDialog>(a).requireView().findViewById<View>(R.id.tvTitle)
        assertEquals(app.getString(R.string.aggregation_error_title_product_opened), text(opened))
        // a second refused tap while the first error shows: its error takes the first one's place
        tap(agg, "JV-BOX-0001")
        val wrongType = app.getString(R.string.aggregation_error_title_wrong_type)
        // Polls until exactly one error dialog is in the manager with the wrong-type title, which
        // shows the first dialog was removed and not merely covered.
        assertTrue(Backend.waitFor {
            a.supportFragmentManager.fragments.filterIsInstance<AggregationGenericErrorDialog>().map { it.view?.let { v -> text(v.findViewById(R.id.tvTitle)) } } == listOf(wrongType)
        })
        assertEquals(wrongType, errorTitle(a))
        // An item tag is accepted once; the same tag again is refused as already added.
        tap(agg, "JV-ITEM-0003")
        counted(a, "1/2")
        tap(agg, "JV-ITEM-0003")
        assertEquals(app.getString(R.string.aggregation_error_title_already_added), errorTitle(a))
        // The sealed item is accepted and completes the count of two.
        tap(agg, "JV-SEALED-0001")
        counted(a, "2/2")
        // count reached: a further item is taken for the box that the next step waits for
        tap(agg, "JV-ITEM-0003")
        assertEquals(app.getString(R.string.aggregation_error_title_wrong_type), errorTitle(a))
        tap(agg, "JV-BOX-0001")
        assertTrue(step(a, "Aggregate to box", "Box tapped"))
        click(stepView(a, "Product profile assignment"))
        pick(a, R.id.et_search, R.id.rv_products, "Noir", "Noir Absolu")

        // Cancelling the reset dialog leaves the session as it was, so the count stays 2/2; OK
        // clears both the count and the step rows.
        click(a.findViewById(R.id.btn_start_over))
        click(dialog<AggregationResetDialog>(a).requireView().findViewById(R.id.btnCancel))
        counted(a, "2/2")
        click(a.findViewById(R.id.btn_start_over))
        click(dialog<AggregationResetDialog>(a).requireView().findViewById(R.id.btnOk))
        counted(a, "0/2")
        assertEquals(0, a.findViewById<ViewGroup>(R.id.action_container).childCount)

        // The same tags are counted again after Start over.
        tap(agg, "JV-ITEM-0003")
        tap(agg, "JV-SEALED-0001")
        counted(a, "2/2")
        tap(agg, "JV-BOX-0001")
        assertTrue(step(a, "Aggregate to box", "Box tapped"))
        click(stepView(a, "Product profile assignment"))
        pick(a, R.id.et_search, R.id.rv_products, "Noir", "Noir Absolu")
        // The destination step stays Not selected, and while it is unfinished the process button
        // stays hidden.
        assertTrue(step(a, "To specific destination", "Not selected"))
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_process).visibility)
    }

    /** The Submit button waits for the session's steps; a configuration without a count is not saved. */
    @Test
    fun aNewSessionShowsNoSubmitBeforeItsSteps() {
        // Before any tap the session has no finished steps, so the button starts hidden.
        val a = openAggregation().get()
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_process).visibility)
        click(a.findViewById(R.id.imgConfigure))
        assertTrue(Backend.waitFor { top(a) is AggregationConfigFragment })
        // An empty count is rejected: the field gets an error and the configuration screen stays
        // on top, so nothing was saved.
        val count = top(a).requireView().findViewById<EditText>(R.id.etCount).apply { setText("") }
        click(top(a).requireView().findViewById(R.id.btnSave))
        assertNotNull(count.error)
        assertTrue(top(a) is AggregationConfigFragment)
    }

    /** The saved actions and item type are the next session's, on reopening and after Start over. */
    @Test
    fun theSavedConfigurationHoldsWhenTheScreenIsOpenedAgain() {
        val first = openAggregation()
        // Hidden tags is chosen from the spinner's entries by its exact text; configure fails if
        // no entry matches.
        configure(first.get(), "1", "Product profile", type = "Hidden tags")
        // Destroying the first screen and reaching a new one through home means the configuration
        // must come from stored state, not from the old activity.
        first.pause().stop().destroy()
        val a = openAggregation().get()
        assertTrue(Backend.waitFor { text(a.findViewById(R.id.tvCount)) == "1 Hidden tags, Product profile" })
    }

    @Test
    fun startOverKeepsTheSavedItemType() {
        val agg = openAggregation()
        val a = agg.get()
        configure(a, "1", "Product profile", type = "Hidden tags")
        // A hidden tag arrives as a plain tag-discovered intent that carries only the UID, unlike
        // tap, which also sends an NDEF link.
        agg.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, hiddenTag))
        counted(a, "1/1")
        click(a.findViewById(R.id.btn_start_over))
        click(dialog<AggregationResetDialog>(a).requireView().findViewById(R.id.btnOk))
        // The summary is read right after OK, without waiting, so the saved type must already be
        // in place.
        assertEquals("1 Hidden tags, Product profile", text(a.findViewById(R.id.tvCount)))
        agg.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, hiddenTag))
        counted(a, "1/1")
    }

    // ---------------------------------------------------------------- diversion audit

    @Test
    fun anAuditorListsHiddenTagReadingsOnALockableScreen() {
        // The auditor lands on home, where the audit entry must be visible in the navigation menu.
        val home = start(Session.AUDITOR, HomeActivity::class.java).get()
        val menu = home.findViewById<NavigationView>(R.id.navView).menu
        assertTrue(menu.findItem(R.id.nav_audit).isVisible)
        // performIdentifierAction runs the menu item's handler as a tap would, which starts the
        // audit activity.
        menu.performIdentifierAction(R.id.nav_audit, 0)
        val audit = Backend.next(AuditActivity::class.java)
        val a = audit.get()
        // The clock shows hours and minutes with two digits each.
        assertTrue(text(a.findViewById(R.id.tv_current_time)).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(text(a.findViewById(R.id.tv_date)).isNotEmpty())

        // A known hidden tag is confirmed with a toast and adds a row to the list.
        audit.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, hiddenTag))
        assertTrue(Backend.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.hidden_tag_product_added) })
        val list = a.findViewById<RecyclerView>(R.id.rv_tapped_tags)
        assertTrue(Backend.waitFor { list.adapter!!.itemCount > 0 })
        // RecyclerView makes no child views until it is laid out, so the window is measured and
        // laid out before the first row is read.
        layout(a)
        assertEquals("401", text(list.getChildAt(0).findViewById(R.id.tvInventoryNumber)))
        // The row must hold a text view showing exactly EU.
        assertNotNull(find(list.getChildAt(0), "EU"))

        // an unknown tag: the long vibration
        audit.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, byteArrayOf(0x7F, 0x01)))
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        // Polls until the shadow vibrator's last recorded duration is 500 ms.
        assertTrue(Backend.waitFor { vibrator.milliseconds == 500L })

        // While the lock overlay shows, back does not finish the activity; a long press on the
        // unlock text hides the overlay, after which back finishes it.
        click(a.findViewById(R.id.btn_lock_screen))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.container_overlay).visibility)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertTrue(a.findViewById<View>(R.id.tv_unlock).performLongClick())
        assertEquals(View.GONE, a.findViewById<View>(R.id.container_overlay).visibility)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    // ---------------------------------------------------------------- helpers

    /** The UID of the seed's hidden tag 04A1B2C3D4E5F6. */
    private val hiddenTag = byteArrayOf(0x04, 0xA1.toByte(), 0xB2.toByte(), 0xC3.toByte(), 0xD4.toByte(), 0xE5.toByte(), 0xF6.toByte())

    /** Signs in, starts the app on an NFC device and follows it to the screen it lands on. */
    private fun <T : Activity> start(email: String, type: Class<T>): ActivityController<T> {
        // NFC hardware and the NFC feature are both enabled so the splash treats the device as
        // NFC-capable.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        Session.signIn(email)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The splash's controller is dropped; Backend.next returns a controller for the activity
        // of the requested type that the splash started.
        return Backend.next(type)
    }

    /**
     * Signs in as the aggregator and opens aggregation from home's navigation menu, returning only
     * once the summary line has loaded.
     */
    private fun openAggregation(): ActivityController<AggregationActivity> {
        val home = start(Session.AGGREGATOR, HomeActivity::class.java).get()
        val menu = home.findViewById<NavigationView>(R.id.navView).menu
        assertTrue(menu.findItem(R.id.nav_aggregation).isVisible)
        menu.performIdentifierAction(R.id.nav_aggregation, 0)
        return Backend.next(AggregationActivity::class.java).also { agg ->
            // the organization's config has arrived
            assertTrue(Backend.waitFor { text(agg.get().findViewById(R.id.tvCount)).contains(", ") })
        }
    }

    /** The configure screen: count, item type (Items unless given), and exactly the given actions ticked. */
    private fun configure(a: FragmentActivity, count: String, vararg actions: String, type: String? = null) {
        click(a.findViewById(R.id.imgConfigure))
        assertTrue(Backend.waitFor { top(a) is AggregationConfigFragment })
        val view = top(a).requireView()
        view.findViewById<EditText>(R.id.etCount).setText(count)
        val types = view.findViewById<Spinner>(R.id.spinnerAggregateType)
        // With a type given, the spinner selects the first entry equal to it; first throws if none
        // matches.
        type?.let { t -> types.setSelection((0 until types.count).first { types.getItemAtPosition(it) == t }) }
        // The actions list is laid out so that its rows exist as child views before they are read.
        layout(a)
        val rv = view.findViewById<RecyclerView>(R.id.rvSelectedActions)
        // Only rows the layout created are visited, so actions placed beyond the laid-out screen
        // would not be reached.
        for (i in 0 until rv.childCount) {
            val row = rv.getChildAt(i)
            val ticked = row.findViewById<View>(R.id.imgCheck).visibility == View.VISIBLE
            // A row is clicked only when its tick state differs from whether its title is among
            // actions, so afterwards exactly those are ticked; a ticked Product profile row stays
            // when listed and is unticked when not.
            if (ticked != text(row.findViewById(R.id.tvAction)) in actions) click(row)
        }
        click(view.findViewById(R.id.btnSave))
        // Saving is confirmed by the config fragment leaving the top.
        assertTrue(Backend.waitFor { top(a) !is AggregationConfigFragment })
    }

    /** Types into a search screen and picks the row that shows the text. */
    private fun pick(a: FragmentActivity, search: Int, list: Int, query: String, row: String) {
        // Waits for the search screen to be the top fragment and to show its list.
        assertTrue(Backend.waitFor { top(a).view?.findViewById<View>(list) != null })
        val screen = top(a)
        screen.requireView().findViewById<EditText>(search).setText(query)
        val rv = screen.requireView().findViewById<RecyclerView>(list)
        var hit: View? = null
        // Each poll lays the screen out again, since results arrive asynchronously and rows exist
        // only after layout; this wait gets a longer limit, 15_000, than the others.
        assertTrue("row $row", Backend.waitFor(15_000) {
            layout(a)
            hit = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { find(it, row) != null }
            hit != null
        })
        click(hit!!)
        // Picking a row must close the search screen; the reference check tells it apart from
        // another fragment of the same class.
        assertTrue(Backend.waitFor { top(a) !== screen })
    }

    /**
     * The top screen is the last added fragment that is not a dialog, so an error dialog on top
     * does not hide it.
     */
    private fun top(a: FragmentActivity): Fragment = a.supportFragmentManager.fragments.last { it !is DialogFragment }

    private fun stepView(a: Activity, title: String): View {
        // The title's text view has the step row as its parent, and the description is looked up
        // within that row; find returns null for a missing title, which makes the !! throw.
        val row = (find(a.findViewById(R.id.action_container), title)!!.parent as View)
        return row.findViewById(R.id.tv_description)
    }

    /**
     * The title is checked first, so a missing row keeps polling instead of throwing from
     * stepView.
     */
    private fun step(a: Activity, title: String, description: String) =
        Backend.waitFor { find(a.findViewById(R.id.action_container), title)?.let { text(stepView(a, title)) } == description }

    /** The title of the error dialog that shows, which is then closed with OK. */
    private fun errorTitle(a: FragmentActivity): String {
        val error = dialog<AggregationGenericErrorDialog>(a)
        val title = text(error.requireView().findViewById(R.id.tvTitle))
        // Closing with OK and waiting until the dialog is removed keeps the next dialog lookup
        // from finding this one.
        click(error.requireView().findViewById(R.id.btnOk))
        assertTrue(Backend.waitFor { !error.isAdded })
        return title
    }

    private inline fun <reified T : DialogFragment> dialog(a: FragmentActivity): T {
        var shown: T? = null
        assertTrue(T::class.simpleName, Backend.waitFor {
            // Only a resumed dialog counts, so one still being added or already closing is
            // skipped.
            shown = a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isResumed }
            shown != null
        })
        return shown!!
    }

    /** A tag tap as Android hands it to the reading activity: an NDEF link with the tag id, and the tag's UID. */
    private fun tap(reader: ActivityController<*>, tagId: String) {
        reader.newIntent(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("https://id.jalvivio.example/t?tagId=$tagId"))
            .putExtra(NfcAdapter.EXTRA_ID, tagId.toByteArray()))
        // Idling after the new intent runs the reading activity's handling before the caller
        // checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls the tapped-count text, such as 1/2, and names the expected value in the failure
     * message.
     */
    private fun counted(a: Activity, count: String) =
        assertTrue(count, Backend.waitFor { text(a.findViewById(R.id.tv_tapped_count)) == count })

    /** A click after the double-click guard's interval. */
    private fun click(view: View) {
        // Two seconds of idle pass first so the guard lets the click through; performClick returns
        // false when no listener is set, which fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun layout(a: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Measures and lays out the window at a fixed 1080 by 1920 so RecyclerViews create their
        // rows; the short idle first runs pending posts.
        a.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
    }

    /**
     * Throws ClassCastException when the view is not a TextView.
     */
    private fun text(view: View): String = (view as TextView).text.toString()

    /**
     * Depth-first search for the first TextView whose text equals text exactly, returning null
     * when none matches; buttons and edit fields are TextViews too, so they can match as well.
     */
    private fun find(root: View, text: String): TextView? = when (root) {
        is TextView -> root.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }
}
