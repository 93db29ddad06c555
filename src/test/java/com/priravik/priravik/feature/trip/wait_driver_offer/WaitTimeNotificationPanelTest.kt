/*
 * Signs a rider in, stores waiting-panel values from the backend's parameters, then opens the trip
 * screen on an order whose driver has arrived and reads the "wait_time_notification" fragment. The
 * values are saved before the screen is built, so the panel text is assembled from them when the
 * panel appears.
 */
package com.priravik.priravik.feature.trip.wait_driver_offer

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.parameters.RemoteParameterSource
import app.res.ResourceIds
import app.source.SettingSource
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.TripActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The trip screen tells the rider the driver's waiting terms once the driver waits. */
@RunWith(RobolectricTestRunner::class)
class WaitTimeNotificationPanelTest {
    // The driver keeps waiting however long the screen takes to come up (no status steps).
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008812"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theWaitingTermsShowWhenTheDriverWaits() {
        backend.startSignedIn(phone)
        backend.state.parameters["ValuesForWaitingPanel"] =
            """{"showNotificationBeforeArrival":2,"standardWaitingTime":5,"freeWaitingTime":3,"pricePerMinute":"10.00 USD"}"""
        // Saves only the RemoteParameterSource members of the provided set, after the parameter is
        // in backend state, so the JSON above is stored before the screen opens.
        runBlocking { provided<Set<SettingSource>>("parameterSourcesProvider").filterIsInstance<RemoteParameterSource>().forEach { it.save() } }
        // The order starts in DRIVER_ARRIVED with a named driver, the state in which the test
        // expects the panel to show.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ARRIVED, 55.76, 37.62, null, cityId = 1, driver = "Ivan",
            clientGoesOut = true)
            .also { backend.state.orders[it.id] = it }

        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val screen = Robolectric.buildActivity(TripActivity::class.java, intent).setup().get()
        settle { screen.supportFragmentManager.findFragmentByTag("wait_time_notification")?.view != null }

        val panel = screen.supportFragmentManager.findFragmentByTag("wait_time_notification")!!.requireView()
        // Worked from the parameters: standardWaitingTime 5 and freeWaitingTime 3 give "5 min, 3
        // min of them free", and pricePerMinute "10.00 USD" is inserted exactly as given.
        assertEquals("The driver waits 5 min, 3 min of them free, then 10.00 USD a minute",
            panel.findViewById<TextView>(ResourceIds.action_title_text).text.toString())
        // The header view is expected to be hidden, so only the action title carries the terms.
        assertEquals(View.GONE, panel.findViewById<View>(ResourceIds.tvHeader).visibility)
    }
}
