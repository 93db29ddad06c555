/*
 * Drives the trip screen against a StandInBackend order that stays SEARCHING, then checks that the
 * "garre_rix" fragment appears with its text and goes away once the order moves on. Setup runs in
 * a fixed order: the offer parameter goes into backend state, the rider signs in, settings reload
 * and tariffs load, and only then is the screen built. Each later check first forces a trips
 * fetch, because backend changes reach the screen only through that fetch.
 */
package com.priravik.priravik.feature.trip.wait_driver_offer

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.settings2.SourceReloader
import app.source.SettingSource
import app.trips2.TariffsInteractor
import app.trips2.TripsRepository
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.TripActivity
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** A trip still searched for once the server's interval has passed offers the rider to keep waiting; the offer closes on a status change. */
@RunWith(RobolectricTestRunner::class)
class GarreRixPanelTest {
    /**
     * With one step an hour the order does not advance on its own during the test; only the
     * explicit tick() below moves it past SEARCHING.
     */
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008855"
    /**
     * Kept as a field so tearDown can close the screen even when an assertion fails; it stays null
     * if the test stops before the screen is built.
     */
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun aTripStillSearchedForOffersToKeepWaitingUntilADriverIsFound() {
        // With a timeInterval of "0" the interval has already passed when the screen first sees
        // the searching trip, so the test does not wait for it.
        backend.state.parameters["offerToWaitDriver"] = """[{"type":"WaitingOffers","timeInterval":"0"}]"""
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        backend.startSignedIn(phone)
        // The reload brings the app's settings in line with backend state, so they include the
        // parameter written just above.
        runBlocking { SourceReloader(Provider { provided<Set<SettingSource>>("parameterSourcesProvider") }).reload("priravik") }
        var loaded = false
        provided<TariffsInteractor>("tariffsInteractorProvider").loadTariffs { loaded = true }
        // settle waits on the flag set by the loadTariffs callback, so the screen is built only
        // after tariffs have arrived.
        settle { loaded }

        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        controller = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val screen = controller!!.get()
        // The trips' next update (the trips poll's) reaches the screen's offer.
        runBlocking { provided<TripsRepository>("tripsInteractorProvider").getTrips(true, true, true) }
        settle { screen.supportFragmentManager.findFragmentByTag("garre_rix")?.view != null }

        val panel = screen.supportFragmentManager.findFragmentByTag("garre_rix")!!.requireView()
        assertEquals(screen.getString(R.string.garre_rix_text), panel.findViewById<TextView>(R.id.garreRixText).text.toString())

        // A driver found, the offer closes.
        backend.tick()
        // tick() changes only backend state; this second fetch is what carries the new status to
        // the screen.
        runBlocking { provided<TripsRepository>("tripsInteractorProvider").getTrips(true, true, true) }
        settle { screen.supportFragmentManager.findFragmentByTag("garre_rix") == null }
        assertNull(screen.supportFragmentManager.findFragmentByTag("garre_rix"))
    }
}
