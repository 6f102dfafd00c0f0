/*
 * Checks, against a local HTTP server, how App chooses its backend and what path and headers
 * ItemController.putItem sends. Each test starts a JDK HttpServer on a free loopback port and
 * points App at it through a system property. It then runs app.onCreate() and takes the recorded
 * request from a bounded queue. The handler answers every request with status 200 and an empty
 * JSON object, so only the outgoing request is under test. Teardown stops the server and clears
 * the property, so no later test class in the JVM inherits the port.
 */
package ch.jalvivio

import android.location.Location
import ch.jalvivio.core.App
import ch.jalvivio.model.EnhancedLocation
import ch.jalvivio.model.Item
import ch.jalvivio.model.ServerInfo
import ch.jalvivio.network.controller.ItemController
import ch.jalvivio.util.SharedManager
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The rules of App and the network layer that every request rests on. */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    private lateinit var server: HttpServer
    /**
     * Capacity four: the handler's add throws once four requests sit unread. Each test here polls
     * the one request it makes.
     */
    private val requests = ArrayBlockingQueue<Pair<String, Headers>>(4)
    /**
     * A getter, so Robolectric's application for the current test is read afresh at each use and
     * cast to App.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun localServer() {
        // Port 0 lets the system pick a free port, read back later from server.address. A backlog
        // of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path to exchange.requestHeaders)
            val body = "{}".toByteArray()
            // The declared length must match the bytes written, here 2 for the empty object, or
            // the client is left waiting for the rest.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // Set only after start(), so the real port is known. Each test calls app.onCreate() itself
        // so App reads this value.
        System.setProperty(App.BACKEND_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stop() {
        Backend.settle()
        server.stop(0)
        // Cleared so a test class run later in the same JVM doesn't reach this stopped server.
        // ProfileTest sets the property again for this reason.
        System.clearProperty(App.BACKEND_URL_PROPERTY)
    }

    @Test
    fun appChoosesTheStoredServerTypeOnTheSetting() {
        // The stored type is written before onCreate, which reads it. The URL still comes from the
        // system property, with a trailing slash added, as the next assertions show.
        SharedManager.writeServerType(app, ServerInfo.ServerType.PREPROD)
        app.onCreate()
        assertEquals(ServerInfo.ServerType.PREPROD, App.selectedServer.serverType)
        assertEquals("http://127.0.0.1:${server.address.port}/", App.selectedServer.url)
        assertEquals(4, App.serverList.size)
    }

    @Test
    fun aScanCarriesTokenDeviceTimeAndLocationHeaders() {
        app.onCreate()
        // accuracy 12f arrives as "12.0", Float's string form. Latitude and longitude go out as
        // plain decimals.
        val location = Location("gps").apply { latitude = 46.5; longitude = 6.6; accuracy = 12f; time = 1000L }
        // timeMs is given explicitly, so the x-time header is a known "42" rather than the clock's
        // value.
        ItemController.instance.putItem("tok", "TAG1", location, EnhancedLocation().apply { deviceIp = "203.0.113.7" },
            ignore(), timeMs = 42L)
        // Waits up to ten seconds for the handler. A timeout returns null, and the !! turns it
        // into a test failure.
        val (path, headers) = requests.poll(10, TimeUnit.SECONDS)!!
        assertEquals("/supply-flow/items/TAG1", path)
        assertEquals("Bearer tok", headers.getFirst("Authorization"))
        assertEquals("46.5", headers.getFirst("x-lat"))
        assertEquals("6.6", headers.getFirst("x-long"))
        assertEquals("12.0", headers.getFirst("x-acc"))
        assertEquals("42", headers.getFirst("x-time"))
        assertEquals("fragrances", headers.getFirst("x-app-verticales"))
        // Device id and OS version depend on the Robolectric environment, so only their presence
        // is checked.
        assertNotNull(headers.getFirst("x-device-id"))
        assertNotNull(headers.getFirst("x-os-version"))
        // A plain location wins: the enhanced one is not sent with it.
        assertNull(headers.getFirst("x-device-ip"))
    }

    @Test
    fun withoutAFixTheEnhancedLocationIsSent() {
        app.onCreate()
        // A null Location makes the request carry the enhanced location's headers instead of
        // x-lat, x-long and x-acc.
        ItemController.instance.putItem("tok", "TAG2", null,
            EnhancedLocation().apply { deviceIp = "203.0.113.7"; proxyUsed = true }, ignore())
        val headers = requests.poll(10, TimeUnit.SECONDS)!!.second
        assertEquals("203.0.113.7", headers.getFirst("x-device-ip"))
        assertEquals("true", headers.getFirst("x-proxy-used"))
        assertFalse(headers.containsKey("x-lat"))
    }

    /**
     * A callback that does nothing: these tests read the request at the server, not the response.
     */
    private fun ignore() = object : Callback<Item> {
        override fun onResponse(call: Call<Item>, response: Response<Item>) {}
        override fun onFailure(call: Call<Item>, t: Throwable) {}
    }
}
