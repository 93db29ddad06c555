/*
 * Runs AnalyticsRepositoryImpl against an in-memory transport that records each request and
 * answers with a status code the test can change. It also uses a hosts manager that turns an
 * action into a local URL, plus real preference storage and an object cache. One test covers
 * sending the install referrer and how the enabled flag follows the result of the last send. The
 * other covers where deep links are recorded.
 */
package analytics.impl

import androidx.test.core.app.ApplicationProvider
import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import cache.ObjectCache
import http.Request2
import http.Response2
import http.Transport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class AnalyticsRepositoryImplTest {

    /**
     * Every request the transport receives, in order; the tests expect exactly one per send.
     */
    private val sent = mutableListOf<Request2>()
    /**
     * Status code for every reply; the first test sets it to 500 partway through to make a send
     * fail.
     */
    private var answerCode = 200
    private val transport = object : Transport {
        override suspend fun execute(request: Request2, retries: Int): Response2 {
            sent += request
            return Response2(answerCode, "", request, emptyMap())
        }
    }
    private val hosts = object : HostsManager {
        // The action name is appended to a fixed base, so the request URL shows which action the
        // repository asked for.
        override suspend fun getActualHost(action: String) = "http://127.0.0.1:8080/$action"
        override fun setOptions(data: HostsOptions?) = Unit
        override fun isEnabled() = true
        override suspend fun clearCache() = Unit
        override suspend fun getHosts() = emptyList<String>()
        override suspend fun updateHosts(hosts: Set<String>) = Unit
        override suspend fun isHostAvailable(host: String) = true
        override suspend fun isHostReachable(host: String) = true
    }
    private val preferences = PreferenceStorage(ApplicationProvider.getApplicationContext(), "test")
    private val memory = ObjectCache()
    /**
     * Each dependency is passed as a lambda that returns the test's shared instance.
     */
    private val repository = AnalyticsRepositoryImpl({ transport }, { hosts }, { preferences }, { memory })

    @Test
    fun referrerIsSentWithTheIdsPresentAndSuccessIsRemembered() = runBlocking {
        // Before any send, the repository reports not enabled.
        assertFalse(repository.isEnabled())

        // Of the seven arguments, the two nulls are left out of the query, so five parameters are
        // expected, with the numbers sent as strings.
        assertTrue(repository.trackInstallReferrer("utm_source=x", 10L, 5L, 0, null, "adv-1", null))

        val request = sent.single()
        assertEquals(Request2.Method.Get, request.method)
        assertEquals("http://127.0.0.1:8080/SendInstallReferrer", request.url)
        assertEquals(
            mapOf(
                "installReferrer" to "utm_source=x", "installBeginTimestamp" to "10",
                "referrerClickTimestamp" to "5", "installReferrerResponse" to "0", "advertId" to "adv-1",
            ),
            request.queryParams,
        )
        // A 200 reply turns the enabled flag on.
        assertTrue(repository.isEnabled())

        // After a 500 reply the call returns false and the flag goes back off, so the flag follows
        // the most recent send instead of staying on.
        answerCode = 500
        assertFalse(repository.trackInstallReferrer("utm_source=x", 10L, 5L, 0, null, null, null))
        assertFalse(repository.isEnabled())
    }

    @Test
    fun onlyTheFirstInitialDeepLinkIsKeptAsTheInstallLink() {
        // Two initial links and one later link: the preference keeps only the first initial link.
        repository.onDeeplink("app://ride/1", isInitialAppDeeplink = true)
        repository.onDeeplink("app://ride/2", isInitialAppDeeplink = true)
        repository.onDeeplink("app://promo", isInitialAppDeeplink = false)

        assertEquals("app://ride/1", preferences.getString("install_app_deeplink", ""))
        // The session list holds every link in arrival order, while DeepLinkInitial holds the
        // latest initial link; the non-initial promo link does not replace it.
        assertEquals(listOf("app://ride/1", "app://ride/2", "app://promo"), memory.get<List<String>>("SessionDeepLinks"))
        assertEquals("app://ride/2", memory.get<String>("DeepLinkInitial"))
    }
}
