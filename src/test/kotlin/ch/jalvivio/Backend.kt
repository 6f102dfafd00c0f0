package ch.jalvivio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import ch.jalvivio.core.App
import ch.jalvivio.stub.StubServer
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stub backend, started once per test JVM on a free port, with the app's backend and IP-check
 * settings pointed at it; the waits that a test of asynchronous calls needs; and screens opened as the system opens them.
 */
object Backend {
    val stub: StubServer by lazy { StubServer.start(0) }

    /** Every line of the app's HTTP log (HttpLog): requests with their headers and bodies, answers. */
    val traffic = CopyOnWriteArrayList<String>()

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

    /**
     * Waits until no request of the app is under way and runs what the answers posted, so that none reaches the next test;
     * then lets frames pass until no snackbar is shown or queued, as time passes for a user: Material's SnackbarManager
     * outlives a test, and a snackbar left current there would hold back the next test's.
     */
    @JvmStatic
    fun settle() {
        fun underWay() = Thread.getAllStackTraces().values.any { stack -> stack.any { it.className.startsWith("okhttp3.internal.connection.RealCall") } }
        val snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        val manager = snackbars.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        val queue = listOf("currentSnackbar", "nextSnackbar").map { snackbars.getDeclaredField(it).apply { isAccessible = true } }
        fun snackbarOn() = queue.any { it.get(manager) != null }
        do {
            check(waitFor { !underWay() }) { "a request is still under way" }
            var frames = 0
            while (snackbarOn()) {
                check(++frames < 1_000) { "a snackbar is still shown" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            }
        } while (waitFor(100) { underWay() })
    }

    /** Waits until the screen shows the text; frames pass meanwhile, so a snackbar queued behind an earlier one comes once that one has gone. */
    @JvmStatic
    fun shows(activity: Activity, text: String): Boolean {
        fun has(v: View): Boolean = v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) }
        return waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); has(activity.window.decorView) }
    }

    /** Waits for the next activity the app starts, and starts it as the system would. */
    @JvmStatic
    fun nextActivity(timeoutMs: Long = 10_000): Activity? {
        val next = nextStarted(timeoutMs) ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        return show(type, next).get()
    }

    /** Waits for the next activity the app starts, checks that it is of the type and starts it as the system would. */
    @JvmStatic
    fun <T : Activity> next(type: Class<T>): ActivityController<T> {
        val intent = nextStarted()
        assertEquals(type.name, intent?.component?.className)
        return show(type, intent)
    }

    private fun nextStarted(timeoutMs: Long = 10_000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor(timeoutMs) { app.nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    /** Builds a screen and shows it over the resumed ones, which the system pauses first. */
    @JvmStatic
    fun <T : Activity> show(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        shadowOf(Looper.getMainLooper()).runPaused {
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).toList()
                .forEach { InstrumentationRegistry.getInstrumentation().callActivityOnPause(it) }
        }
        return Robolectric.buildActivity(type, intent).setup()
    }
}

/** The app's HTTP logger (shadowed in robolectric.properties), logging as a debug build's would: each request with its headers and body, each answer. */
@Implements(HttpLoggingInterceptor::class)
class HttpLog {
    @Implementation
    fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Backend.traffic.add("--> ${request.method} ${request.url}")
        request.headers.forEach { Backend.traffic.add("${it.first}: ${it.second}") }
        Backend.traffic.add(Buffer().also { request.body?.writeTo(it) }.readUtf8())
        return chain.proceed(request).also { Backend.traffic.add("<-- ${it.code} ${request.url}") }
    }
}
