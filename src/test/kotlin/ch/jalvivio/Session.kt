/*
 * Signs a test user in through the app's login call and returns the Owner, blocking until the
 * asynchronous callback delivers it.
 */
package ch.jalvivio

import ch.jalvivio.model.Owner
import ch.jalvivio.service.AuthenticationService
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Signs in on the stub backend through the app's own AuthenticationService (token and user stored). */
object Session {
    const val CONSUMER = "consumer@jalvivio.test"
    const val SUPPLY = "supply@jalvivio.test"
    const val AGGREGATOR = "aggregator@jalvivio.test"
    const val AUDITOR = "auditor@jalvivio.test"
    private val passwords = mapOf(CONSUMER to "consumer123", SUPPLY to "supply123",
        AGGREGATOR to "aggregate123", AUDITOR to "audit123")

    /**
     * An email absent from passwords makes getValue throw before any request goes out.
     */
    fun signIn(email: String = CONSUMER): Owner {
        var owner: Owner? = null
        AuthenticationService.getInstance().executeLogin(RuntimeEnvironment.getApplication(), email,
            passwords.getValue(email), null, null, object : Callback<Owner> {
                override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                    // A response without a body leaves owner null, so the assertion below fails,
                    // as it does when onFailure runs.
                    owner = response.body()
                }

                override fun onFailure(call: Call<Owner>, t: Throwable) {}
            })
        assertTrue("sign-in of $email", Backend.waitFor { owner != null })
        // Its predicate never holds, so this only waits out its limit, letting work queued after
        // the callback finish.
        Backend.waitFor(200) { false }
        return owner!!
    }
}
