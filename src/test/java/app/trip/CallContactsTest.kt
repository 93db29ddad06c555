package app.trip

import androidx.test.core.app.ApplicationProvider
import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import app.linkitems.Result
import app.trip2.TripContactsRepositoryImpl
import backend.BackendState
import backend.StandInBackend
import contacts.Contact
import httpclient.ApiClientImpl
import httpclient.KtorClientModule
import httpclient.OkHttpModule
import httpclient.ResponseStore
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage
import tc.NativeHttpClient

@RunWith(RobolectricTestRunner::class)
class CallContactsTest {
    private val backend = StandInBackend().start()

    private val hosts = object : HostsManager {
        override suspend fun getActualHost(action: String) = backend.baseUrl + "Services/Public.svc/" + action
        override fun setOptions(data: HostsOptions?) {}
        override fun isEnabled() = true
        override suspend fun clearCache() {}
        override suspend fun getHosts() = listOf(backend.baseUrl)
        override suspend fun updateHosts(hosts: Set<String>) {}
        override suspend fun isHostAvailable(host: String) = true
        override suspend fun isHostReachable(host: String) = true
    }
    private val transport = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        ApiClientImpl(
            Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { emptySet<RequestInterceptor>() }, Provider { emptySet<ResponseInterceptor>() }
        )
    }
    private val repository = TripContactsRepositoryImpl(
        Provider { PreferenceStorage(ApplicationProvider.getApplicationContext(), "trip_contacts") },
        Provider { transport }, Provider { hosts })

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `the rider's contacts for a trip come from the server, the driver's while one is assigned`() = runBlocking {
        val order = BackendState.Order(backend.state.nextId(), "99990001122", emptyList(), "economy", 250.0,
            BackendState.DRIVER_ASSIGNED, 0.0, 0.0, null).also { backend.state.orders[it.id] = it }
        val contacts = GetCallContactsUseCase { repository }

        val withVoip = (contacts(order.id, isVoipConnected = true, simCount = 1, place = "trip") as Result.Success<List<Contact>>).data
        assertEquals(listOf("driver", "support"), withVoip.map { it.type })
        assertEquals(listOf("chat", "voip"), withVoip[0].items.map { it.type })
        assertEquals("", withVoip[0].items[0].phone)

        order.status = BackendState.SEARCHING
        val searching = (contacts(order.id, false, 0, "trip") as Result.Success<List<Contact>>).data
        assertEquals(listOf("support"), searching.map { it.type })

        assertTrue(contacts(null, false, 0, "trip") is Result.Failure)
        assertEquals("No order", (contacts(-1L, false, 0, "trip") as Result.Failure).exception?.message)
    }

    @Test
    fun `a trip counts as contacted once recorded`() {
        val has = HasTripContactsUseCase { repository }
        assertFalse(has(7L))
        ClearTripContactsUseCase { repository }(7L)
        ClearTripContactsUseCase { repository }(7L)
        assertTrue(has(7L))
        assertFalse(has(8L))
        assertFalse(has(null))
    }
}
