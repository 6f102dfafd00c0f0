package ch.jalvivio

import android.content.Intent
import ch.jalvivio.model.FragmentTypes
import ch.jalvivio.ui.activity.HomeActivity
import ch.jalvivio.ui.activity.MenuActivity
import ch.jalvivio.ui.activity.SignUpActivity
import ch.jalvivio.ui.activity.SplashActivity
import ch.jalvivio.util.SharedManager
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

/** J01: where a launch lands. */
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

    private fun launch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        assertTrue(Backend.waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null })
        assertTrue("splash finishes after routing", splash.isFinishing)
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
    }

    @Test
    fun aSupplyTrackingUserOnAnNfcDeviceLandsOnPackageHandover() {
        ShadowNfcAdapter.setNfcHardwareSupport(true)
        Session.signIn(Session.SUPPLY)
        val next = launch()
        assertEquals(MenuActivity::class.java.name, next.component!!.className)
        assertEquals(FragmentTypes.NFC_SCAN_PALLET, next.getSerializableExtra("fragment_type"))
    }

    @Test
    fun anUnknownTokenSendsToSignUpAndWipesTheSession() {
        Session.signIn()
        SharedManager.writeToken(app, "ended-token")
        assertEquals(SignUpActivity::class.java.name, launch().component!!.className)
        assertEquals("", SharedManager.readToken(app))
        assertNull(SharedManager.readUserInfo(app))
    }
}
