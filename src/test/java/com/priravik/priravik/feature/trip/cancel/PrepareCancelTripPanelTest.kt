/*
 * Opens the prepare-cancel panel from the cancel button of a trip whose driver is assigned, with
 * the showCancelOrderPreview parameter set in the backend. panelOf sets that parameter and, when
 * asked, adds the phone to the backend's test group. It then signs in, reloads the parameter
 * sources, builds the trip screen, clicks cancel and waits until the panel shows a driver name.
 * Inside the test group, confirm leads on to the cancel reasons panel and removes the prepare
 * panel. Outside it, confirm is gone and keep closes the panel without the reasons.
 */
package com.priravik.priravik.feature.trip.cancel

import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.settings2.SourceReloader
import app.source.SettingSource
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** Cancelling a trip whose driver is on the way, with the server's cancel preview on. */
@RunWith(RobolectricTestRunner::class)
class PrepareCancelTripPanelTest {
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008866"
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun panelOf(testGroup: Boolean): Pair<TripActivity, View> {
        // The test group and the parameter are both written to the backend before sign-in and
        // before the reload below.
        if (testGroup) backend.state.testGroup += phone
        backend.state.parameters["showCancelOrderPreview"] = "3"
        backend.startSignedIn(phone)
        // The parameter sources are reloaded explicitly after sign-in, before the trip screen
        // exists.
        runBlocking { SourceReloader(Provider { provided<Set<SettingSource>>("parameterSourcesProvider") }).reload("priravik") }
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        val screen = controller!!.get()
        settle { screen.findViewById<View>(R.id.tripCancel).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.tripCancel).performClick()
        // Waiting on a non-empty driver name, not just on the fragment, means its view exists and
        // the driver data is bound.
        settle { screen.supportFragmentManager.findFragmentByTag("prepare_cancel_trip")?.view
            ?.findViewById<TextView>(R.id.prepareCancelDriverName)?.text?.isNotEmpty() == true }
        return screen to screen.supportFragmentManager.findFragmentByTag("prepare_cancel_trip")!!.requireView()
    }

    @Test
    fun theComingDriverShowsAndGoingOnOpensTheReasons() {
        val (screen, panel) = panelOf(testGroup = true)
        assertEquals("Ivan", panel.findViewById<TextView>(R.id.prepareCancelDriverName).text.toString())
        panel.findViewById<View>(R.id.prepareCancelConfirm).performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("cancel_reasons") != null }

        // Going on replaces the prepare panel: it is gone by the time the reasons panel is there.
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("prepare_cancel_trip"))
    }

    @Test
    fun outsideTheTestGroupTheTripCanOnlyBeKept() {
        val (screen, panel) = panelOf(testGroup = false)
        assertEquals(View.GONE, panel.findViewById<View>(R.id.prepareCancelConfirm).visibility)
        panel.findViewById<View>(R.id.prepareCancelKeep).performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("prepare_cancel_trip") == null }

        // Keeping the trip removes the panel and opens no reasons.
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("cancel_reasons"))
    }
}
