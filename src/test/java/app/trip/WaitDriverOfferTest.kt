package app.trip

import app.auth2.AuthStorage
import app.settings2.ListParameters
import app.settings2.SourceReloader
import app.source.SettingSource
import app.trip2.OfferToWaitDriverRepositoryImpl
import app.trips2.TariffsInteractor
import app.trips2.TripsRepository
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.modules.LegacyServicesModule
import domain.Value
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User
import websocket2.TestSockets
import javax.inject.Provider

/** The offer to keep waiting for a driver: the server's setting, checked against the rider's ride. */
@RunWith(RobolectricTestRunner::class)
class WaitDriverOfferTest {
    private val backend = StandInBackend().start()
    private val phone = "79990006677"

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun <T> provider(name: String): Provider<T> {
        val component = PriravikApplication.getAppComponent()
        return component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>
    }

    @Test
    fun `a ride still searching after the offer's interval gets the offer, one with a driver does not`() = runBlocking {
        backend.state.parameters["offerToWaitDriver"] = """[{"type":"WaitingOffers","timeInterval":"60"}]"""
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        val authKey = TestSockets.login(backend, phone)
        AppStart(backend.baseUrl).start()
        SetUserUseCase { provider<AuthStorage>("authStorageProvider").get() }.setUser(
            User(phone, 0, authKey, "", User.UserLocation("dc-north", 1, 1, "Northport", 55.75, 37.61), "", false, false))
        val sources = provider<Set<SettingSource>>("parameterSourcesProvider")
        SourceReloader(sources).reload("priravik")
        val trips = provider<TripsRepository>("tripsInteractorProvider").get()
        trips.getTrips(true)
        val tariffs = provider<TariffsInteractor>("tariffsInteractorProvider").get()
        val loaded = CompletableDeferred<Throwable?>()
        tariffs.loadTariffs { loaded.complete(it) }
        assertNull(withTimeout(5_000) { loaded.await() })
        val offer = GetGarreRixUseCase(OfferToWaitDriverRepositoryImpl(ListParameters(sources)),
            LegacyServicesModule.createWaitOfferValidator(trips, tariffs))
        val createdMinuteAgo = System.currentTimeMillis() / 1000 - 60

        assertEquals(Value(Value.ValueKind.WaitingOffers, "60"), offer(order.id, createdMinuteAgo, Value.ValueKind.WaitingOffers))

        order.status = BackendState.DRIVER_ASSIGNED
        order.driver = "Sam"
        trips.getTrips(true, true, true)
        assertNull(offer(order.id, createdMinuteAgo, Value.ValueKind.WaitingOffers))
    }
}
