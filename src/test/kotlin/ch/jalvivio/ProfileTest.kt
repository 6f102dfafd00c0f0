/*
 * Drives the profile, settings, consent dialog, account deletion and promo list screens through
 * Robolectric, against the shared Backend stub. Each test signs up through the UI, or calls
 * newConsumer, which signs up and logs in a fresh account through AuthenticationService. It then
 * follows activity starts with Backend.next. Helpers act as a person would: tap waits past the
 * click debounce and drains the main looper, pickBirthday touches the field and confirms the date
 * picker, and drawer opens the navigation menu. After each test the JVM-wide promo flag is reset,
 * since Repository state outlives a single test.
 */
package ch.jalvivio

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.Owner
import ch.jalvivio.model.ProfileSettings
import ch.jalvivio.model.ServerInfo
import ch.jalvivio.model.User
import ch.jalvivio.network.controller.AccountController
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.service.FcmService
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ProfileActivity
import ch.jalvivio.ui.activity.PromoListActivity
import ch.jalvivio.ui.activity.SettingsActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.ui.view.SwitchView
import ch.jalvivio.util.SharedManager
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowGeocoder
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.ServerSocket
import java.time.Duration
import java.util.Calendar

/** The profile, account deletion, settings, consent and the list of promo messages. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        /**
         * Runs once for the class, before any test's App is created, so every app Robolectric
         * builds here finds the stub's URL.
         */
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Set again: a test class run earlier in this JVM may have cleared the setting.
            System.setProperty(App.BACKEND_URL_PROPERTY, Backend.start().url())
        }
    }

    /** The promo flag lives in a JVM-wide Repository: no unread promos are left for other tests. */
    @After
    fun noUnreadPromos() {
        Backend.settle()
        // Publishing false clears any unread-promo state the push test left in the shared subject.
        App.repository.promoSubject.onNext(false)
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The stub's state is shared by the JVM's tests: each test signs up its own consumer. */
    private fun newEmail() = "profile-${System.nanoTime()}@jalvivio.test"

    /** Signs up and in a new consumer through the app's AuthenticationService. */
    private fun newConsumer() {
        // newEmail's nanoTime suffix keeps each address unique in the JVM run, so a sign-up never
        // meets an account from an earlier test.
        val email = newEmail()
        // Typed Any? so one variable holds first the sign-up body and then the login's Owner. The
        // second wait needs "is Owner" because the sign-up body has already made it non-null.
        var done: Any? = null
        val service = AuthenticationService.getInstance()
        service.executeSignUp(User().apply { username = email; password = "secret12" }, true, callback { done = it })
        assertTrue(Backend.waitFor { done != null })
        // The login stores the token that SharedManager.readToken later returns to the screens and
        // to direct controller calls.
        service.executeLogin(app, email, "secret12", null, null, callback<Owner> { done = it })
        assertTrue(Backend.waitFor { done is Owner })
    }

    /**
     * Only a response with a body reaches onBody. An error status or a failure leaves the caller's
     * variable unset, so the waiting assertion times out and fails instead.
     */
    private fun <T> callback(onBody: (T) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) { response.body()?.let(onBody) }
        override fun onFailure(call: Call<T>, t: Throwable) {}
    }

    /**
     * Unwraps what Backend.next returns into the started activity of the given type.
     */
    private fun <T : Activity> next(type: Class<T>): T = Backend.next(type).get()

    /**
     * Starts from the splash screen, as a real launch does. With a signed-in consumer the splash
     * is expected to forward to HomeActivity.
     */
    private fun launchHome(): HomeActivity {
        Backend.show(SplashActivity::class.java)
        return next(HomeActivity::class.java)
    }

    /** A tap as a user makes it: the app drops taps within 1.5 s of the last one (SafeClickListener). */
    private fun tap(v: View) {
        // Two seconds exceed the 1.5 s window, so the click is not dropped as a repeat of the
        // previous tap. performClick returns false when no listener takes it, which fails the
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(v.performClick())
        // Runs what the click posted, such as activity starts, dialogs and snackbars, before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The ids name compound field views. The EditText inside each carries the shared id fieldEdit,
     * so the lookup is done in two steps.
     */
    private fun Activity.edit(id: Int): EditText = findViewById<View>(id).findViewById(R.id.fieldEdit)

    private fun Activity.type(id: Int, text: String) = edit(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Opens the drawer first, then fires the menu item by id, as the navigation listener would
     * receive it.
     */
    private fun HomeActivity.drawer(item: Int) {
        tap(findViewById(R.id.btnHamburger))
        findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
    }

    private fun ProfileActivity.pickBirthday(year: Int) {
        // A touch on the value opens the picker (the text is not typed in).
        val field = findViewById<View>(R.id.fieldBirthday)
        // The touch point is the middle of the inner EditText, from its left/top, which are
        // relative to its parent. The events go to the outer field view.
        val x = edit(R.id.fieldBirthday).let { it.left + it.width / 2f }
        val y = edit(R.id.fieldBirthday).let { it.top + it.height / 2f }
        // Time passes first, as in tap, so an earlier tap can't make this touch look like a
        // repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // DOWN at 0 ms and UP at 50 ms form a short tap, not a long press.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is the newest dialog Robolectric recorded. The cast fails if the touch opened
        // none.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month and day are fixed at 17 May. A year of 1990 therefore reads back as 17/05/1990 in
        // the field.
        picker.updateDate(year, Calendar.MAY, 17)
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun ProfileActivity.address(): EditText {
        // The address is typed into the Places autocomplete fragment. Its root LinearLayout's
        // second child is the text input.
        val places = supportFragmentManager.findFragmentById(R.id.autocompleteFragment) as AutocompleteSupportFragment
        return (places.view as LinearLayout).getChildAt(1) as EditText
    }

    @Test
    fun aNewUserCompletesTheProfileAfterSignUpAndFindsItInTheDrawer() {
        // setup() runs create, start and resume. With nobody signed in, the splash leads to
        // sign-up.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val signUp = next(SignUpActivity::class.java)
        signUp.findViewById<TextInputLayout>(R.id.emailWrapper).editText!!.setText(newEmail())
        signUp.findViewById<TextInputLayout>(R.id.passwordWrapper).editText!!.setText("secret12")
        signUp.findViewById<CheckBox>(R.id.chkBoxAgreement).isChecked = true
        tap(signUp.findViewById<Button>(R.id.btnSignUp))

        // First launch: no logout or password change, a label that leads home instead.
        val profile = next(ProfileActivity::class.java)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.btnLogout).visibility)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.tvNotificationLabel).visibility)
        profile.type(R.id.fieldFirstname, "Ada")
        profile.type(R.id.fieldLastname, "Lovelace")
        profile.pickBirthday(1990)
        // tvTwo is the second option of the gender switch, and it reads back as Female on the next
        // visit.
        tap(profile.findViewById(R.id.tvTwo))
        profile.type(R.id.fieldPhone, "+41 79 123 45 67")
        // The address is typed into the Places field (no geocoder here: no parsed components).
        ShadowGeocoder.setIsPresent(false)
        profile.address().setText("Rue du Rhône 1, 1204 Genève")
        // Sends Done as the keyboard's action key would, so the field handles the typed address as
        // entered.
        profile.address().onEditorAction(EditorInfo.IME_ACTION_DONE)
        profile.type(R.id.fieldHouseNumber, "1")
        profile.type(R.id.fieldHeadNotes, "Bergamot")
        tap(profile.findViewById(R.id.btnSaveChanges))

        // Saved: the result is set for the caller, the name is stored, home opens.
        assertTrue(Backend.shows(profile, "Your profile has been saved"))
        assertEquals(2, shadowOf(profile).resultCode)
        // Only the first name is stored locally, as the username.
        assertEquals("Ada", SharedManager.readUsername(app))
        next(HomeActivity::class.java).drawer(R.id.nav_profile)
        val again = next(ProfileActivity::class.java)
        // The reopened profile fills in after loading, so the first name is polled for rather than
        // read at once.
        assertTrue(Backend.waitFor { again.edit(R.id.fieldFirstname).text.toString() == "Ada" })
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnLogout).visibility)
        // The birthday comes back as day/month/year with two-digit day and month.
        assertEquals(listOf("Lovelace", "17/05/1990", "+41 79 123 45 67", "1", "Bergamot"),
            listOf(R.id.fieldLastname, R.id.fieldBirthday, R.id.fieldPhone, R.id.fieldHouseNumber, R.id.fieldHeadNotes)
                .map { again.edit(it).text.toString() })
        assertEquals("Female", again.findViewById<SwitchView>(R.id.swGender).getValue())
        assertEquals("Rue du Rhône 1, 1204 Genève", again.address().text.toString())

        // A refused future date leaves the shown one to be saved, and a cleared phone is removed.
        again.pickBirthday(Calendar.getInstance().get(Calendar.YEAR) + 1)
        again.type(R.id.fieldPhone, "")
        tap(again.findViewById(R.id.btnSaveChanges))
        // saved: home opens (a snackbar of the refusal may still hold the confirmation back)
        next(HomeActivity::class.java).drawer(R.id.nav_profile)
        val third = next(ProfileActivity::class.java)
        assertTrue(Backend.waitFor { third.edit(R.id.fieldFirstname).text.toString() == "Ada" })
        assertEquals(listOf("17/05/1990", ""), listOf(R.id.fieldBirthday, R.id.fieldPhone).map { third.edit(it).text.toString() })
    }

    @Test
    fun theProfileRefusesAFutureBirthdayAndABadPhoneAndRanksByFilledFields() {
        newConsumer()
        val home = launchHome()
        // The toolbar's user icon opens the profile for a result.
        tap(home.findViewById(R.id.btnAction))
        // peek leaves the recorded start in place, so next can still pick up the ProfileActivity
        // that follows.
        assertEquals(2, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        val profile = next(ProfileActivity::class.java)
        // The rank text appears once the empty profile has loaded, so it is polled.
        assertTrue(Backend.waitFor { profile.text(R.id.tvRank) == "Novice" })

        profile.pickBirthday(Calendar.getInstance().get(Calendar.YEAR) + 1)
        assertTrue(Backend.shows(profile, "Please choose a date in the past"))
        // The refused date leaves the field as it was, and a new profile's birthday is empty.
        assertEquals("", profile.edit(R.id.fieldBirthday).text.toString())

        // 0–2 filled fields rank novice, 3–15 beginner, all 16 complete.
        profile.type(R.id.fieldFirstname, "Ada")
        profile.type(R.id.fieldLastname, "Lovelace")
        assertEquals("Novice", profile.text(R.id.tvRank))
        profile.pickBirthday(1990)
        assertEquals("Beginner", profile.text(R.id.tvRank))
        // Names and birthday make 3 filled fields. These twelve bring the count to 15, one short
        // of complete. The phone below is the sixteenth, and the count ignores its format, as
        // "call me" shows.
        listOf(R.id.fieldCountry, R.id.fieldRegion, R.id.fieldCity, R.id.fieldStreet, R.id.fieldHouseNumber,
            R.id.fieldFlat, R.id.fieldPostalCode, R.id.fieldHeadNotes, R.id.fieldHeartNotes, R.id.fieldBaseNotes,
            R.id.fieldFavoriteBrands, R.id.fieldFavoritePerfumes).forEach { profile.type(it, "x") }
        assertEquals("Beginner", profile.text(R.id.tvRank))
        profile.type(R.id.fieldPhone, "call me")
        assertEquals("Profile complete", profile.text(R.id.tvRank))
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.imgComplete).visibility)

        tap(profile.findViewById(R.id.btnSaveChanges))
        // The phone's format is checked only on save, and the message is shown as the field's
        // error.
        assertEquals("Please enter a valid phone number", profile.edit(R.id.fieldPhone).error)
        // The false condition turns the wait into a half-second pause, long enough for a save to
        // have started an activity.
        Backend.waitFor(500) { false }
        // nextStartedActivity is null when the application started nothing, so the invalid phone
        // stopped the save.
        assertNull("nothing saved", shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deletingTheAccountAsksThenLogsOut() {
        newConsumer()
        val home = launchHome()
        tap(home.findViewById(R.id.btnAction))
        val profile = next(ProfileActivity::class.java)
        tap(profile.findViewById(R.id.btnDeleteAccount))
        // The delete button only asks. The alert's positive button confirms, then sign-up opens.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        next(SignUpActivity::class.java)
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast())
        // Deleting the account clears the stored token to the empty string.
        assertEquals("", SharedManager.readToken(app))
    }

    @Test
    fun settingsKeepTheChoiceOfPromoMessages() {
        newConsumer()
        val home = launchHome()
        home.drawer(R.id.nav_settings)
        val settings = next(SettingsActivity::class.java)
        val box = settings.findViewById<CheckBox>(R.id.checkboxPromo)
        // A new account starts without consent to promo messages.
        assertFalse(box.isChecked)
        // The tap goes to the container around the box, which toggles the box.
        tap(settings.findViewById(R.id.promoCheckboxContainer))
        assertTrue(box.isChecked)
        tap(settings.findViewById(R.id.btnSave))
        assertTrue(Backend.shows(settings, "Your settings have been saved"))

        home.drawer(R.id.nav_settings)
        val reopened = next(SettingsActivity::class.java)
        // The reopened screen shows the state after loading, so the checked box is polled.
        assertTrue(Backend.waitFor { reopened.findViewById<CheckBox>(R.id.checkboxPromo).isChecked })
    }

    @Test
    fun homeAsksOnceForConsentToPromoMessages() {
        newConsumer()
        val home = launchHome()
        // The consent dialog is already added when home appears. A missing one makes the cast
        // fail.
        val dialog = home.supportFragmentManager.findFragmentByTag("SubscriptionDialog") as DialogFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The dialog stays until the user answers.
        assertTrue(dialog.isAdded)
        tap(dialog.requireView().findViewById(R.id.btnAgree))
        assertFalse(dialog.isAdded)
        var settings: ProfileSettings? = null
        // A one-second pause lets the consent reach the stub before AccountController reads it
        // back.
        Backend.waitFor(1000) { false }
        AccountController.getInstance().getProfileSettings(SharedManager.readToken(app), callback { settings = it })
        assertTrue(Backend.waitFor { settings != null })
        assertTrue(settings!!.receivePromo)

        // A second launch finds no dialog, since consent was already answered.
        assertNull(launchHome().supportFragmentManager.findFragmentByTag("SubscriptionDialog"))
    }

    @Test
    fun aConsentLostWithTheConnectionIsTold() {
        newConsumer()
        val home = launchHome()
        val dialog = home.supportFragmentManager.findFragmentByTag("SubscriptionDialog") as DialogFragment
        val online = App.selectedServer
        // ServerSocket(0).use takes a free port and closes it again, so requests to this address
        // fail to connect. The server type is kept so only the URL changes.
        App.selectedServer = ServerInfo("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/", "offline", online.serverType)
        try {
            tap(dialog.requireView().findViewById(R.id.btnAgree))
            assertTrue(Backend.shows(home, home.getString(R.string.toast_check_internet_connection)))
        } finally {
            // selectedServer is static, so the working server is restored even when the assertion
            // fails. Otherwise later tests would stay offline.
            App.selectedServer = online
        }
    }

    @Test
    fun aPromoPushOpensTheListWhichMarksWhatWasScrolledIntoView() {
        newConsumer()
        launchHome()
        // get() gives the service without running its lifecycle. The message carries only the
        // promo type.
        Robolectric.buildService(FcmService::class.java).get()
            .onMessageReceived(RemoteMessage.Builder("app").addData("type", "promo").build())
        val list = Backend.next(PromoListActivity::class.java)
        val rows = list.get().findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills in after loading, and a new consumer sees two promo rows.
        assertTrue(Backend.waitFor { rows.childCount == 2 })
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.imgIsWatched).visibility)
        rows.smoothScrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.imgIsWatched).visibility)
        // Pausing the list leaves the app-wide unread flag at false.
        list.pause()
        assertEquals(false, App.repository.promoSubject.value)

        Backend.waitFor(1000) { false }
        // A second, separate list loads afresh. The second row is still shown as read, so the
        // marking outlived the first screen.
        val again = Robolectric.buildActivity(PromoListActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Backend.waitFor { again.childCount == 2 })
        assertEquals(View.GONE, again.getChildAt(1).findViewById<View>(R.id.imgIsWatched).visibility)
    }
}
