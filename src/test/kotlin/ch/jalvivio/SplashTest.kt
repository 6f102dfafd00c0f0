/*
 * Launches the splash screen under Robolectric against the stub backend and checks which activity
 * it starts for each sign-in state. Each test signs in or not, calls launch, and compares the
 * started intent's component with the expected class. The backend is started once for the class
 * and settled after every test.
 */
package ch.jalvivio

import android.content.Intent
import android.content.pm.PackageManager
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.util.SharedManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

/** Where a launch lands. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            Backend.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun settle() = Backend.settle()

    private lateinit var splash: SplashActivity

    /**
     * Builds and fully sets up a new SplashActivity, then polls the shadow application's queue of
     * started activities until one appears; nextStartedActivity removes the intent it returns, so
     * it is kept in next on the first hit.
     */
    private fun launch(): Intent {
        splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        assertTrue(Backend.waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null })
        return next!!
    }

    @Test
    fun withoutATokenTheAppOpensSignUp() {
        assertEquals(SignUpActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun aSignedInConsumerWithAConfirmedPolicyLandsOnHome() {
        Session.signIn()
        assertEquals(HomeActivity::class.java.name, launch().component!!.className)
        assertTrue("splash finishes after routing", splash.isFinishing)
    }

    @Test
    fun aSupplyTrackingUserOnAnNfcDeviceLandsOnPackageHandover() {
        // Both the shadow adapter and the package manager's NFC feature are switched on, so the
        // device looks NFC-capable whichever of the two the splash checks.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        Session.signIn(Session.SUPPLY)
        val next = launch()
        assertEquals(MenuActivity::class.java.name, next.component!!.className)
        assertEquals(FragmentTypes.NFC_SCAN_PALLET, next.getSerializableExtra("fragment_type"))
    }

    @Test
    fun anUnknownTokenSendsToSignUpAndWipesTheSession() {
        Session.signIn()
        // Replaces the valid token with one the stub backend does not know, so the splash's token
        // check fails.
        SharedManager.writeToken(app, "ended-token")
        assertEquals(SignUpActivity::class.java.name, launch().component!!.className)
        assertEquals("", SharedManager.readToken(app))
        // the stored user is wiped (SharedManager keeps an empty User in its place)
        assertNull(SharedManager.readUserInfo(app)?.username)
    }
}
