package ch.jalvivio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import ch.jalvivio.core.App
import ch.jalvivio.stub.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The stub backend, started once per test JVM on a free port, with the app's backend and IP-check
 * settings pointed at it; and the waits that a test of asynchronous calls needs.
 */
object Backend {
    val stub: StubServer by lazy { StubServer.start(0) }

    @JvmStatic
    fun start(): StubServer = stub.also {
        System.setProperty(App.BACKEND_URL_PROPERTY, it.url())
        System.setProperty(App.CHECKIP_URL_PROPERTY, it.url() + "checkip")
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    @JvmStatic
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Waits for the next activity the app starts, and starts it as the system would. */
    @JvmStatic
    fun nextActivity(timeoutMs: Long = 10_000): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor(timeoutMs) { app.nextStartedActivity?.also { intent = it } != null }
        val next = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, next).setup().get()
    }
}
