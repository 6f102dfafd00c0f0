/*
 * Drives the app's sign-up, login, password-recovery, one-time-password, logout, server-choice and
 * update screens under Robolectric as a user would, against the stub server that Backend starts in
 * the same JVM. The companion points the backend property at that server and wraps System.out, so
 * every line the server prints is also kept in stubLog, where the helpers find codes and request
 * lines. Each test builds a screen, fills fields and taps. It then follows the activities the app
 * starts through Backend.next, which fails if the type differs. Backend.settle runs after every
 * test so that no request or queued snackbar reaches the next one.
 */
package ch.jalvivio

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ch.jalvivio.core.App
import ch.jalvivio.fragrances.R
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.model.ServerInfo
import ch.jalvivio.model.User
import ch.jalvivio.service.AuthenticationService
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.ItemActivity
import ch.jalvivio.ui.activity.LoginActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.OtpActivity
import ch.jalvivio.ui.activity.PasswordRecoveryActivity
import ch.jalvivio.ui.activity.ProfileActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.ui.dialog.InvitationDialog
import ch.jalvivio.util.SharedManager
import ch.jalvivio.util.SocialNetworkHelper
import com.facebook.FacebookActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.PrintStream
import java.net.ServerSocket
import java.time.Duration

/** Sign-up, login and session jobs, tried as a new user would. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Static state shared by every test in the class: the captured server output and the original
     * console stream. stubLog only grows, so tests that need lines from their own steps note its
     * length first and search from there.
     */
    companion object {
        /** What the stub prints (recovery codes, one-time passwords, requests). */
        private val stubLog = StringBuffer()
        /**
         * Kept so that restoreOut can put it back; the wrapper also writes through it, so the
         * console still shows everything.
         */
        private val out: PrintStream = System.out

        /**
         * Runs once before the first test. Backend.start builds the server lazily, so later test
         * classes in the same JVM reuse the same server and port.
         */
        @JvmStatic
        @BeforeClass
        fun backend() {
            // pointed again: a test before this one may have cleared the setting after Backend started
            System.setProperty(App.BACKEND_URL_PROPERTY, Backend.start().url())
            // The wrapper autoflushes and overrides only println(String?), which is the overload
            // the helpers' patterns rely on.
            System.setOut(object : PrintStream(out, true) {
                // Appends one whole line plus '\n' before echoing, so a regex over stubLog sees
                // each printed line complete.
                override fun println(x: String?) {
                    stubLog.append(x).append('\n')
                    super.println(x)
                }
            })
        }

        /**
         * Runs after the last test, so the wrapper stays in place across every test of the class.
         */
        @JvmStatic
        @AfterClass
        fun restoreOut() = System.setOut(out)
    }

    /**
     * A getter rather than a stored value, so each test reads the application Robolectric built
     * for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Without this, an answer still in flight or a snackbar still current could land in the next
     * test and break its assertions.
     */
    @After
    fun settle() = Backend.settle()

    // ---------------------------------------------------------------- helpers

    private fun <T : Activity> next(type: Class<T>): T = Backend.next(type).get()

    /** A tap: the app drops taps closer than 1.5 s to the last one, so time moves on first. */
    private fun tap(view: View) {
        // Moves the paused main looper's clock by 2 s, past the 1.5 s tap guard, so two taps in a
        // row are never dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.performClick()
        // Runs what the click posted, so the caller can assert on the result right away.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An Activity is searched from its decor view; any other host must be a DialogFragment with a
     * view, or the cast throws. An id that is not found fails on the non-null return type instead
     * of yielding null.
     */
    private fun field(host: Any, id: Int): TextInputLayout =
        (if (host is Activity) host.window.decorView else (host as DialogFragment).requireView()).findViewById(id)

    /**
     * The fragment must be resumed as well as present, because a dialog still being added has no
     * view yet for requireView.
     */
    private fun dialog(activity: FragmentActivity, tag: String): DialogFragment {
        var found: DialogFragment? = null
        // The fragment is captured inside the condition, so the lookup is not repeated after the
        // wait. On a 10 s timeout the message names the tag.
        assertTrue("dialog $tag", Backend.waitFor { (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)
            ?.takeIf { it.isResumed }?.also { found = it } != null })
        // Reached only when the assertion passed, so found is set.
        return found!!
    }

    /**
     * Fails if the dialog's button is already on: it must stay off until the checkbox is ticked.
     * The taps must run in that order.
     */
    private fun acceptPolicy(activity: FragmentActivity) {
        val policy = dialog(activity, "PolicyAgreementDialog").requireView()
        val proceed = policy.findViewById<Button>(R.id.btnProceed)
        assertFalse(proceed.isEnabled)
        tap(policy.findViewById<CheckBox>(R.id.chkBoxAgreement))
        tap(proceed)
    }

    /** The code the stub printed for this e-mail ("one-time password" or "password recovery code"). */
    private fun code(what: String, email: String): String {
        val pattern = Regex("$what for ${Regex.escape(email)}: (\\d{6})")
        var code: String? = null
        // Takes the last match, so a code printed for a later request to the same address wins
        // over an earlier one.
        assertTrue(Backend.waitFor { pattern.findAll(stubLog).lastOrNull()?.groupValues?.get(1)?.also { code = it } != null })
        return code!!
    }

    /** A fresh account on the stub, so that no test changes the seeded users. */
    private fun newAccount(policyConfirmed: Boolean = true): String {
        // nanoTime makes every address distinct within the JVM, so a repeated sign-up never hits
        // an existing account.
        val email = "new${System.nanoTime()}@jalvivio.test"
        var done = false
        // Signs up through the service, not the screens, with the password "secret1" that the
        // tests later log in with.
        AuthenticationService.getInstance().executeSignUp(User().apply { username = email; password = "secret1" },
            policyConfirmed, object : Callback<User> {
                // Only a successful answer sets done. An error answer or a failure leaves it
                // false, so the wait below times out and the assertion fails.
                override fun onResponse(call: Call<User>, response: Response<User>) { done = response.isSuccessful }
                override fun onFailure(call: Call<User>, t: Throwable) {}
            })
        assertTrue(Backend.waitFor { done })
        return email
    }

    /** The view of a password-recovery step (the pager's fragments are tagged by position). */
    private fun step(recovery: PasswordRecoveryActivity, position: Int): View = recovery.supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.stepper_view_pager}:$position")!!.requireView()

    /**
     * Fills both fields, then taps the login button with the tap guard passed.
     */
    private fun login(activity: LoginActivity, email: String, password: String) {
        field(activity, R.id.emailWrapper).editText!!.setText(email)
        field(activity, R.id.passwordWrapper).editText!!.setText(password)
        tap(activity.findViewById(R.id.loginBtn))
    }

    // ---------------------------------------------------------------- jobs

    @Test
    fun aNewUserSignsUpAndLandsOnTheFirstLaunchProfile() {
        // With nobody signed in, the splash screen is expected to go on to sign-up.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val signUp = next(SignUpActivity::class.java)
        val email = field(signUp, R.id.emailWrapper)
        val button = signUp.findViewById<Button>(R.id.btnSignUp)
        // The malformed address is caught only on submit, not while the button is off.
        email.editText!!.setText("not-an-email")
        field(signUp, R.id.passwordWrapper).editText!!.setText("secret1")
        // The button stays off until the agreement is ticked, even with both fields filled.
        assertFalse(button.isEnabled)
        tap(signUp.findViewById(R.id.chkBoxAgreement))
        assertTrue(button.isEnabled)
        tap(button)
        assertEquals(signUp.getString(R.string.validation_invalid_email), email.error)

        // A fresh address, so the register call succeeds and does not hit an existing account.
        val address = "new${System.nanoTime()}@jalvivio.test"
        email.editText!!.setText(address)
        tap(button)
        val profile = next(ProfileActivity::class.java)
        // A first-time sign-up passes this extra so the profile screen opens in its first-launch
        // mode.
        assertTrue(profile.intent.getBooleanExtra("is_first_time_launch", false))
        assertTrue(SharedManager.isUserSignIn(app))
        assertEquals(address, SharedManager.readLoginEmail(app))
        // the stand-in's minimum version (300) is below the app's: no update dialog
        assertNull(signUp.supportFragmentManager.findFragmentByTag("UpdateAppDialog"))
    }

    @Test
    fun aConnectionLostAfterTheAccountIsMadeLeavesTheSignUpUsable() {
        // The screen is built directly, so no splash screen or earlier activity is involved.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        field(signUp, R.id.emailWrapper).editText!!.setText("new${System.nanoTime()}@jalvivio.test")
        field(signUp, R.id.passwordWrapper).editText!!.setText("secret1")
        tap(signUp.findViewById(R.id.chkBoxAgreement))
        // Only server lines printed after this point count, so an earlier registration cannot
        // satisfy the wait.
        val from = stubLog.length
        tap(signUp.findViewById(R.id.btnSignUp))
        // the account is made; its answer waits on the main thread while the connection goes
        val end = System.currentTimeMillis() + 10_000
        // A plain sleep loop rather than Backend.waitFor. waitFor idles the main looper, which
        // would deliver the registration answer before the server is switched below.
        while (!stubLog.substring(from).contains("POST /auth/register -> 200") && System.currentTimeMillis() < end) Thread.sleep(20)
        val online = App.selectedServer
        // ServerSocket(0) picks a free port and closes it at once, so later requests are refused.
        // The server type stays the same; only the URL changes.
        App.selectedServer = ServerInfo("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/", "offline", online.serverType)
        try {
            // the login no longer waits for the registration bonus, which never answers here
            assertTrue(Backend.shows(signUp, signUp.getString(R.string.toast_check_internet_connection)))
            // The flag the screen sets while busy must be cleared again, or the form would ignore
            // touches.
            assertEquals(0, signUp.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } finally {
            // Put back even when an assertion fails, since App.selectedServer is global and the
            // next test expects the server reached.
            App.selectedServer = online
        }
    }

    @Test
    fun aLoginThatNeedsThePolicyIsRepeatedOnceItIsConfirmed() {
        // The account is made without policy confirmation, so its first login is answered with the
        // policy dialog.
        val email = newAccount(policyConfirmed = false)
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        tap(signUp.findViewById(R.id.tvGoToLogin))
        val login = next(LoginActivity::class.java)
        field(login, R.id.emailWrapper).editText!!.setText(email)
        val password = field(login, R.id.passwordWrapper).editText!!
        password.setText("secret1")
        // the keyboard's Done submits like the button (and the repeat is an e-mail login)
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Accepting the policy must repeat the login on its own; the test never taps login again.
        acceptPolicy(login)
        next(HomeActivity::class.java)
        assertTrue(SharedManager.isUserSignIn(app))
        assertEquals(email, SharedManager.readLoginEmail(app))
    }

    @Test
    fun aSupplyUserOnAnNfcDeviceLeavesTheSignInScreenForPackageHandover() {
        // Both the adapter and the package feature are turned on, so the app's NFC check sees a
        // device with NFC.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login(login, Session.SUPPLY, "supply123")
        // A supply account is expected to go straight to the pallet-scan fragment of the menu
        // screen.
        assertEquals(FragmentTypes.NFC_SCAN_PALLET, next(MenuActivity::class.java).intent.getSerializableExtra("fragment_type"))
        // Back from the handover screen leaves the app, as from Home, not back to a sign-in form
        assertTrue(login.isFinishing)
        // the handover screen asks for the location permission
        while (shadowOf(app).nextStartedActivity != null) continue

        // the same from a social sign-in on the sign-up screen (a returning account)
        val signUp = Backend.show(SignUpActivity::class.java).get()
        // Reads the screen's private helper by reflection to feed it the account a social sign-in
        // would return.
        val helper = SignUpActivity::class.java.getDeclaredField("socialNetworkHelper")
            .apply { isAccessible = true }.get(signUp) as SocialNetworkHelper
        // The username is a supply account that already exists, so this is a login, not a new
        // registration.
        helper.socialUser.apply { socialType = "google"; socialToken = "g-token"; username = Session.SUPPLY }
        helper.doLoginRegister()
        next(MenuActivity::class.java)
        // The sign-up screen must finish as well, like the login screen above.
        assertTrue(signUp.isFinishing)
    }

    @Test
    fun aSocialAccountWithoutEmailAsksForOneAndSignsUp() {
        // The controller is kept so the same screen can be recreated below, as on rotation.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        fun askForEmail(login: LoginActivity) {
            tap(login.findViewById(R.id.imgFacebook))
            // Tapping the social button must start that SDK's activity; it is drained here and
            // never run.
            assertEquals(FacebookActivity::class.java, Class.forName(shadowOf(app).nextStartedActivity.component!!.className))
            // Facebook cannot sign in here: hand the app what its SDK hands it, an account without e-mail
            val helper = LoginActivity::class.java.getDeclaredField("socialNetworkHelper")
                .apply { isAccessible = true }.get(login) as SocialNetworkHelper
            // A null username is the no-e-mail case that makes the app ask for an address.
            helper.socialUser.apply { socialType = "facebook"; socialToken = "fb-token"; username = null }
            helper.doLoginRegister()
            dialog(login, "email_dialog")
        }
        askForEmail(screen.get())
        // turned while it asks: the sign-in went with the old screen, so the question closes and is asked again
        val login = screen.recreate().get()
        // Runs what recreation posted, so a stale dialog would have been restored or removed by
        // now.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(login.supportFragmentManager.findFragmentByTag("email_dialog"))
        askForEmail(login)

        val input = dialog(login, "email_dialog")
        val wrapper = field(input, R.id.emailInputWrapper)
        // An address without '@' must stay on the dialog with the invalid-e-mail error on its own
        // field.
        wrapper.editText!!.setText("nobody")
        tap(input.requireView().findViewById(R.id.btnConfirm))
        assertEquals(login.getString(R.string.validation_invalid_email), wrapper.error)
        val email = "fb${System.nanoTime()}@jalvivio.test"
        wrapper.editText!!.setText(email)
        tap(input.requireView().findViewById(R.id.btnConfirm))
        // a new account has not confirmed the policy yet
        acceptPolicy(login)
        // Confirming the address registers a new account, so the profile opens in first-launch
        // mode.
        val profile = next(ProfileActivity::class.java)
        assertTrue(profile.intent.getBooleanExtra("is_first_time_launch", false))
        assertEquals(email, SharedManager.readEmail(app))
    }

    @Test
    fun aForgottenPasswordIsResetInThreeSteps() {
        // A fresh account, so changing its password leaves other tests' accounts untouched.
        val email = newAccount()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The typed address is expected to carry over into the first recovery step.
        field(login, R.id.emailWrapper).editText!!.setText(email)
        tap(login.findViewById(R.id.tvForgotPassword))
        val recovery = next(PasswordRecoveryActivity::class.java)
        val pager = recovery.findViewById<ViewPager>(R.id.stepper_view_pager)
        // Looked up again on every call because the current page changes after each server answer.
        fun page() = step(recovery, pager.currentItem)

        assertEquals(email, page().findViewById<TextInputLayout>(R.id.email_wrapper).editText!!.text.toString())
        tap(page().findViewById(R.id.button_base))
        // Step one moves on only after the server answers, so the wait idles the looper until the
        // pager shows step two.
        assertTrue(Backend.waitFor { pager.currentItem == 1 })
        // The six-digit code is read from what the server printed for this address.
        page().findViewById<TextInputLayout>(R.id.code_wrapper).editText!!.setText(code("password recovery code", email))
        tap(page().findViewById(R.id.button_base))
        assertTrue(Backend.waitFor { pager.currentItem == 2 })
        page().findViewById<TextInputLayout>(R.id.password_wrapper).editText!!.setText("changed1")
        page().findViewById<TextInputLayout>(R.id.password_repeat_wrapper).editText!!.setText("changed1")
        tap(page().findViewById(R.id.button_base))
        // The confirmation dialog must be closed by its button before the recovery screen
        // finishes.
        tap(dialog(recovery, "dialog").requireView().findViewById(R.id.btnOk))
        assertTrue(recovery.isFinishing)

        // The earlier login screen is still alive under the recovery screen and is reused with the
        // new password.
        login(login, email, "changed1")
        next(HomeActivity::class.java)

        // the profile's "Change password" starts the same steps with the account's e-mail
        val profile = Backend.show(ProfileActivity::class.java).get()
        // The address is filled in after the profile request answers, so the button is tapped only
        // once it is shown.
        assertTrue(Backend.waitFor { profile.findViewById<TextView>(R.id.tvEmail).text.toString() == email })
        tap(profile.findViewById(R.id.btnChangePassword))
        assertEquals(email, next(PasswordRecoveryActivity::class.java).intent.getStringExtra("email"))
    }

    @Test
    fun aOneTimePasswordSignsIn() {
        val email = newAccount()
        val otp = Robolectric.buildActivity(OtpActivity::class.java).setup().get()
        // Looked up again on every call because the container swaps its fragment once the password
        // is sent.
        fun view() = otp.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        view().findViewById<TextInputLayout>(R.id.emailWrapper).editText!!.setText(email)
        tap(view().findViewById(R.id.btnSendPassword))
        val password = code("one-time password", email)
        // The submit button appears only in the fragment that replaces the address form.
        assertTrue(Backend.waitFor { view().findViewById<View>(R.id.btnSubmit) != null })
        view().findViewById<TextInputLayout>(R.id.passwordWrapper).editText!!.setText(password)
        tap(view().findViewById(R.id.btnSubmit))
        next(HomeActivity::class.java)
        assertTrue(SharedManager.isUserSignIn(app))
    }

    @Test
    fun logoutFromTheDrawerEndsTheSession() {
        Session.signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.nav_logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(SignUpActivity::class.java)
        // An empty token is what a signed-out session leaves behind.
        assertEquals("", SharedManager.readToken(app))
    }

    @Test
    fun theProfileButtonAndA401AlsoLogOut() {
        Session.signIn()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        tap(profile.findViewById(R.id.btnLogout))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(SignUpActivity::class.java)

        // a token the server no longer knows: the first list request answers 401
        Session.signIn()
        // Replaces the token written by Session.signIn with one the server does not accept.
        SharedManager.writeToken(app, "ended-token")
        // Opening the menu screen sends the list request whose 401 must lead back to sign-up.
        Backend.show(MenuActivity::class.java)
        next(SignUpActivity::class.java)
        assertEquals("", SharedManager.readToken(app))
    }

    @Test
    fun aLongPressOnTheLogoChoosesTheServer() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(login.findViewById<View>(R.id.ivSignUpLogo).performLongClick())
        // Dismissed so that the same check can run on the sign-up screen's logo.
        dialog(login, "multiple_choice").dismiss()

        val signUp = Backend.show(SignUpActivity::class.java).get()
        assertTrue(signUp.findViewById<View>(R.id.ivSignUpLogo).performLongClick())
        val list = dialog(signUp, "multiple_choice").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills after its dialog is laid out, so the wait runs until row 2 has a holder.
        assertTrue(Backend.waitFor { list.findViewHolderForAdapterPosition(2) != null })
        tap(list.findViewHolderForAdapterPosition(2)!!.itemView)
        // Row 2 is expected to select PREPROD both in memory and in the stored setting.
        assertEquals(ServerInfo.ServerType.PREPROD, App.selectedServer.serverType)
        assertEquals(ServerInfo.ServerType.PREPROD, SharedManager.readServerType(app))
    }

    @Test
    fun anOutdatedVersionMustUpdate() {
        // A temporary document store whose min_version_code of 337 the test expects to be above
        // the app's own version.
        val documents = File.createTempFile("documents", ".json")
        documents.writeText("""{"app_config/android": {"min_version_code": 337}}""")
        System.setProperty("firestore.documents", documents.path)
        try {
            val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
            val update = dialog(signUp, "UpdateAppDialog")
            // Not cancelable, so the user cannot close the update dialog and go on.
            assertFalse(update.isCancelable)
            tap(update.requireView().findViewById(R.id.btnOpenPlayMarket))
            assertEquals("market://details?id=ch.jalvivio.fragrances",
                shadowOf(app).nextStartedActivity.dataString)
            // Removed right away so the dialog does not stay in place after the test ends.
            update.dismissNow()
        } finally {
            // Cleared in finally so later tests read the default documents again.
            System.clearProperty("firestore.documents")
            documents.delete()
        }
    }

    @Test
    fun anInvitationRemembersTheTagUntilAfterSignIn() {
        // A fresh account, so its login and the item update below are attributed to this address.
        val email = newAccount()
        val host = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // Called with a reward name and a tag id; only the tag id must outlast the sign-in.
        InvitationDialog.show(host.supportFragmentManager, "Tote bag", "JV-ITEM-0005")
        val invitation = dialog(host, "remember_to_login_dialog").requireView()
        assertEquals("Tote bag", invitation.findViewById<TextView>(R.id.tvRewardName).text.toString())
        tap(invitation.findViewById(R.id.btnSignIn))
        // Tapping sign-in stores the tag id before the login screen opens.
        assertEquals("JV-ITEM-0005", SharedManager.readReferrerTagId(app))

        login(next(LoginActivity::class.java), email, "secret1")
        val home = next(HomeActivity::class.java)
        tap(home.findViewById(R.id.btnTapNfc))
        next(MenuActivity::class.java)
        // The stored tag must be sent with the signed-in account's address in the request the
        // server logs.
        assertTrue(Backend.waitFor { stubLog.contains("PUT /supply-flow/items/JV-ITEM-0005 -> 200 [$email]") })
        // Once sent, the tag id is cleared so it is not sent again.
        assertNull(SharedManager.readReferrerTagId(app))
    }

    @Test
    fun aTagReadSignedOutShowsTheItemAndInvitesWithTheProducersReward() {
        // Marks where this test's server lines start.
        val from = stubLog.length
        // nobody is signed in: the host starts the reading activity with the tap
        val tap = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("https://jalvivio.example/t?tagId=JV-ITEM-0003"))
        // The NFC intent carries the tag id in the query string, which the menu screen hands on to
        // the item screen.
        val menu = Robolectric.buildActivity(MenuActivity::class.java, tap).setup().get()
        val item = next(ItemActivity::class.java)
        val invitation = dialog(item, "dialog").requireView()
        assertEquals("Free discovery sample", invitation.findViewById<TextView>(R.id.tvRewardName).text.toString())
        // The menu screen stays open underneath; only the item screen is expected on top.
        assertFalse(menu.isFinishing)
        // Signed out, the user's library and favourites must not be requested, so neither answers
        // 401 after the mark.
        assertFalse(Regex("user/(library|favourites) -> 401").containsMatchIn(stubLog.substring(from)))
    }

    @Test
    fun rateAppAndPrivacyPolicyOpenTheirPages() {
        Session.signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val menu = home.findViewById<NavigationView>(R.id.navView).menu
        // Each drawer item starts a view intent; it is read and removed from the started list
        // right after.
        menu.performIdentifierAction(R.id.nav_rate_app, 0)
        assertEquals("market://details?id=ch.jalvivio.fragrances", shadowOf(app).nextStartedActivity.dataString)
        menu.performIdentifierAction(R.id.nav_policy, 0)
        val policy = home.getString(R.string.privacy_policy_browser_uri)
        assertEquals(policy, shadowOf(app).nextStartedActivity.dataString)

        val signUp = Backend.show(SignUpActivity::class.java).get()
        val agreement = signUp.findViewById<TextView>(R.id.tvAgreement)
        (agreement.text as Spanned).getSpans(0, agreement.length(), ClickableSpan::class.java).single().onClick(agreement)
        // The link in the agreement text must open the same policy page as the drawer item.
        assertEquals(policy, shadowOf(app).nextStartedActivity.dataString)
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    fun fieldChecksAndServerErrorsShowOnTheRightField() {
        // Built directly, with the agreement unticked, so the sign-up button is off.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        // blank e-mail: the button stays off, the keyboard's Done still checks
        field(signUp, R.id.passwordWrapper).editText!!.apply { setText("secret1") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Done on the password field checks the blank address even though the button is off.
        assertEquals(signUp.getString(R.string.validation_mandatory_field), field(signUp, R.id.emailWrapper).error)

        // each error on its own field
        val login = Backend.show(LoginActivity::class.java).get()
        // One submit must mark both fields: the malformed address and the empty password.
        login(login, "not-an-email", "")
        assertEquals(login.getString(R.string.validation_invalid_email), field(login, R.id.emailWrapper).error)
        assertEquals(login.getString(R.string.validation_mandatory_field), field(login, R.id.passwordWrapper).error)
        login(login, Session.CONSUMER, "wrong-password")
        // The error the server returns for the wrong password must be shown on the screen.
        assertTrue(Backend.shows(login, "Wrong e-mail or password"))
        assertFalse(SharedManager.isUserSignIn(app))
    }

    @Test
    fun theKeyboardsDoneSignsUpOnlyWithTheAgreementTicked() {
        // Built directly so the agreement checkbox starts unticked.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        field(signUp, R.id.emailWrapper).editText!!.setText("new${System.nanoTime()}@jalvivio.test")
        field(signUp, R.id.passwordWrapper).editText!!.apply { setText("secret1") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // no account is made meanwhile: one made without the agreement could not be finished here
        Backend.waitFor(1500) { false }
        tap(signUp.findViewById(R.id.chkBoxAgreement))
        tap(signUp.findViewById(R.id.btnSignUp))
        // After the agreement is ticked, the button signs up and the profile screen opens.
        next(ProfileActivity::class.java)
    }

    @Test
    fun recoveryStepsCheckTheCodeAndThePasswordsAndGoBackOneStep() {
        // The address is passed as an extra; the steps below are reached by moving the pager, not
        // through the server.
        val recovery = Robolectric.buildActivity(PasswordRecoveryActivity::class.java,
            android.content.Intent(app, PasswordRecoveryActivity::class.java).putExtra("email", "x@jalvivio.test")).setup().get()
        val pager = recovery.findViewById<ViewPager>(R.id.stepper_view_pager)
        // Jumping straight to step two needs a looper pass before the page's fragment has a view.
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val second = step(recovery, 1)
        val code = second.findViewById<TextInputLayout>(R.id.code_wrapper)
        // Six characters with a letter, so the digits rule fails before the length rule.
        code.editText!!.setText("12a456")
        tap(second.findViewById(R.id.button_base))
        assertEquals(recovery.getString(R.string.error_only_digits), code.error)
        // Only digits, but five of them, so the length rule fails.
        code.editText!!.setText("12345")
        tap(second.findViewById(R.id.button_base))
        assertEquals(recovery.getString(R.string.error_number_of_digits), code.error)

        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val third = step(recovery, 2)
        // Passwords that differ must put the error on the repeat field, not the first field.
        third.findViewById<TextInputLayout>(R.id.password_wrapper).editText!!.setText("one1")
        val repeat = third.findViewById<TextInputLayout>(R.id.password_repeat_wrapper)
        repeat.editText!!.setText("two2")
        tap(third.findViewById(R.id.button_base))
        assertEquals(recovery.getString(R.string.validation_invalid_confirm_pwd), repeat.error)
        // the back arrow goes one step back
        tap(third.findViewById(R.id.imgBackArrowBackground))
        // The back arrow is expected to go from step three to step two, not leave the screen.
        assertEquals(1, pager.currentItem)
    }
}
