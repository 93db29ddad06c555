package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trip screen's way to the edit screen: the cancel panel's offer to add a destination; a saved edit reloads the trip. */
@RunWith(RobolectricTestRunner::class)
class TripEditOfferTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008812"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCancelPanelsOfferToAddADestinationOpensTheEditScreenAndASavedEditReloadsTheTrip() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val controller = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val screen = controller.get()
        val status = screen.findViewById<TextView>(R.id.tripStatus)
        settle { status.text.isNotEmpty() }

        // An order with no destination: the cancel panel's header offers to add one.
        screen.findViewById<View>(R.id.tripCancel).performClick()
        fun offer() = (screen.supportFragmentManager.findFragmentByTag("cancel_reasons") as? CancelReasonsPanel)
            ?.view?.findViewById<Button>(R.id.button)
        settle { offer()?.text?.toString() == "Add the destination" }
        offer()!!.performClick()
        val edit = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(EditTripActivity::class.java.name, edit.component?.className)
        assertEquals(order.id, edit.getLongExtra("extraTripId", -1L))

        // The edit saved, the trip is loaded again as the server has it now.
        order.status = BackendState.DRIVER_ASSIGNED
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, Intent())
        settle { status.text.toString() == "Driver on the way" }
        controller.pause().stop().destroy()
    }
}
