package app.trip

import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import app.linkitems.Result
import app.trip2.TripCancelReasonsRepositoryImpl
import backend.BackendState
import backend.StandInBackend
import dagger.Lazy
import domain.Status2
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
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tc.NativeHttpClient

@RunWith(RobolectricTestRunner::class)
class CancelReasonsTest {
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
    private val reasons = GetTripCancelReasonsUseCase(Lazy { TripCancelReasonsRepositoryImpl(Lazy { transport }, Lazy { hosts }) })

    @After
    fun tearDown() = backend.stop()

    private fun order(status: Int) = BackendState.Order(
        backend.state.nextId(), "99990001122", emptyList(), "economy", 250.0, status, 0.0, 0.0, null
    ).also { backend.state.orders[it.id] = it }

    @Test
    fun `the server's cancel reasons become the cancel screen's header and list`() = runBlocking {
        val coming = order(BackendState.DRIVER_ASSIGNED)
        val status = (reasons(coming.id, isForce = false) as Result.Success<Status2>).data

        assertEquals("Cancel the order?", status.title)
        assertEquals("Driver on the way", status.description)
        assertEquals("wait", status.nameButton)
        assertNull(status.imageUrl)
        assertEquals(listOf("long_wait", "changed_plans", "driver_late"), status.types.map { it.key })
        assertEquals("The driver is late", status.types.last().value)
    }

    @Test
    fun `a closed order has no reasons to give`() = runBlocking {
        val closed = order(BackendState.COMPLETED)
        val failure = reasons(closed.id, isForce = true) as Result.Failure
        assertEquals("No order to cancel", failure.exception?.message)
    }
}
