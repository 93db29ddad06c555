package app.trip

import app.settings2.ListParameters
import app.settings2.SourceReloader
import app.source.SettingSource
import app.trip2.OfferToWaitDriverRepositoryImpl
import app.trips2.TariffsInteractor
import app.trips2.TripsRepository
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.di.modules.LegacyServicesModule
import domain.Value
import javax.inject.Provider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offer to keep waiting for a driver: the server's setting, checked against the rider's ride. */
@RunWith(RobolectricTestRunner::class)
class WaitDriverOfferTest {
    private val backend = StandInBackend().start()
    private val phone = "79990006677"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `a ride still searching after the offer's interval gets the offer, one with a driver does not`() = runBlocking {
        // The parameter is a JSON array, and its timeInterval "60" is what the expected Value
        // below carries.
        backend.state.parameters["offerToWaitDriver"] = """[{"type":"WaitingOffers","timeInterval":"60"}]"""
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        backend.startSignedIn(phone)
        val sources = Provider { provided<Set<SettingSource>>("parameterSourcesProvider") }
        // Reloading the sources makes ListParameters see the parameter set above.
        SourceReloader(sources).reload("priravik")
        val trips = provided<TripsRepository>("tripsInteractorProvider")
        trips.getTrips(true)
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        val loaded = CompletableDeferred<Throwable?>()
        // The callback gets null on success, which the timeout-guarded await asserts.
        tariffs.loadTariffs { loaded.complete(it) }
        assertNull(withTimeout(20_000) { loaded.await() })
        val offer = GetGarreRixUseCase(OfferToWaitDriverRepositoryImpl(ListParameters(sources)),
            LegacyServicesModule.createWaitOfferValidator(trips, tariffs))
        // Epoch seconds moved 60 back to match the interval of 60, so the ride has been searching
        // for the whole interval.
        val createdMinuteAgo = System.currentTimeMillis() / 1000 - 60

        assertEquals(Value(Value.ValueKind.WaitingOffers, "60"), offer(order.id, createdMinuteAgo, Value.ValueKind.WaitingOffers))

        order.status = BackendState.DRIVER_ASSIGNED
        order.driver = "Sam"
        // Refetching trips lets the validator see the changed status and driver.
        trips.getTrips(true, true, true)
        assertNull(offer(order.id, createdMinuteAgo, Value.ValueKind.WaitingOffers))
    }
}
