/*
 * Exercises the two cancel view models directly, without their screens, against the backend state.
 * PrepareCancelTripViewModel is built over the component's TripsRepository, and the test calls
 * getTrips again after changing the order's status, then awaits the panel's result.
 * CancelTripPenaltyViewModel is handed penalty info fetched through GetTripCancelPenaltyUseCase in
 * an intent, and its first action writes the fee to the order. await reads view model values by
 * polling while idling the main looper.
 */
package com.priravik.priravik.feature.trip.cancel

import android.content.Intent
import android.os.Looper
import app.hostmanager.HostsManager
import app.linkitems.Result
import app.settings2.IntParameters
import app.source.SettingSource
import app.trip.GetTripCancelPenaltyUseCase
import app.trip.SetTripCancelPenaltyUseCase
import app.trip2.TripCancelPenaltyRepositoryImpl
import app.trips2.TripsRepository
import auth.login.LoginSession
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripNavigation
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyViewModel
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripViewModel
import com.priravik.priravik.feature.trip.cancel.prepare.ResultCode
import dagger.Lazy
import dravolio.DravoLioRepository
import http.Transport
import javax.inject.Provider
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The cancel panels' view models on the component's trips and transport, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CancelTripViewModelsTest {
    private val backend = StandInBackend().start()
    private val phone = "79990005566"

    @After
    fun tearDown() = backend.stop()

    /**
     * Polls read every 20 ms, idling the Robolectric main looper first so posted updates run;
     * withTimeout throws after 30 000 ms, so a value that stays null fails the test instead of
     * hanging.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(30_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    /** A ride with a driver on the way, and its rider signed in with the ride loaded. */
    private fun rideWithDriver(): BackendState.Order {
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 300.0, BackendState.DRIVER_ASSIGNED, 0.0, 0.0, null, cityId = 1, driver = "Sam")
        backend.state.orders[order.id] = order
        backend.startSignedIn(phone)
        // getTrips(true) runs before any view model exists, so the ride is in the repository when
        // one reads it.
        runBlocking { provided<TripsRepository>("tripsInteractorProvider").getTrips(true) }
        return order
    }

    @Test
    fun `the prepare-cancel panel shows the coming driver and closes once the ride is no longer waiting for him`() {
        val order = rideWithDriver()
        val trips = provided<TripsRepository>("tripsInteractorProvider")
        val panel = PrepareCancelTripViewModel(trips, order.id, provided<LoginSession>("loginSessionProvider"),
            IntParameters(Provider { provided<Set<SettingSource>>("parameterSourcesProvider") }))

        assertEquals("Sam", await { panel.driverName.value })
        // There is no await here: cancelAllowed is read as it stands once the driver name has
        // arrived.
        assertEquals(false, panel.cancelAllowed.value)

        order.status = BackendState.IN_TRIP
        // The repository is refreshed by hand after the status moves to IN_TRIP; the panel's
        // result is awaited only after that.
        runBlocking { trips.getTrips(true, true, true) }
        assertEquals(ResultCode.NONE, await { panel.result.value })
    }

    @Test
    fun `the penalty screen shows the fee and a taken fee goes on to the cancel`() {
        val order = rideWithDriver()
        val server = Lazy<DravoLioRepository> { TripCancelPenaltyRepositoryImpl(Lazy { provided<Transport>("transportProvider") },
            Lazy { provided<HostsManager>("hostManagerProvider") }) }
        // The cast to Result.Success throws on any other result; "long_wait" is the reason code
        // passed with the order id.
        val info = runBlocking { (GetTripCancelPenaltyUseCase(server).invoke(order.id, "long_wait") as Result.Success).data }
        val screen = CancelTripPenaltyViewModel(SetTripCancelPenaltyUseCase(server))

        screen.handleIntent(Intent().putExtra("extraPenaltyInfo", info))
        // The fee is shown with two decimals and the currency: the backend's 30 becomes "30.00
        // USD".
        assertEquals("Cancelling now costs 30.00 USD", screen.noteText.value.toString())
        assertEquals(listOf("agree", "cancel"), screen.items.value!!.map { it.code })

        // Taking the first item, "agree", leads to the Next event and to 30.0 recorded as the
        // order's CancelFee.
        screen.onActionButtonClick(screen.items.value!!.first())
        assertEquals(CancelTripNavigation.Next, await { screen.navigationEvent.value })
        assertEquals(30.0, backend.state.orderExtras[order.id]!!["CancelFee"])
    }
}
