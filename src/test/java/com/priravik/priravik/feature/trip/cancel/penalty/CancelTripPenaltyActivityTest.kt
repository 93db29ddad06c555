/*
 * Follows a cancel made after the driver has arrived through the fee screen and back. The trip
 * screen starts CancelTripPenaltyActivity for a result. That intent is taken from the trip's
 * shadow and built as a real activity, whose first button sends the fee and finishes with
 * RESULT_OK. The result is then handed back to the trip screen by hand, after which it shows the
 * cancel reasons panel with four reasons.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cancelling while the driver waits: the fee screen first; the fee taken, the reasons follow. */
@RunWith(RobolectricTestRunner::class)
class CancelTripPenaltyActivityTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008813"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theFeeTakenOnTheFeeScreenLeadsToTheCancelReasons() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ARRIVED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }
        val tripIntent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val trip = Robolectric.buildActivity(TripActivity::class.java, tripIntent).setup().get()
        settle { trip.findViewById<View>(R.id.tripCancel).visibility == View.VISIBLE }

        trip.findViewById<View>(R.id.tripCancel).performClick()
        // peek leaves the intent in the shadow's queue, so the next line can still take it.
        settle { shadowOf(trip).peekNextStartedActivityForResult() != null }
        val started = shadowOf(trip).nextStartedActivityForResult
        // The started intent is reused as it is, so the fee screen gets the extras the trip screen
        // put in it.
        val fee = Robolectric.buildActivity(CancelTripPenaltyActivity::class.java, started.intent).setup().get()
        assertEquals("Cancelling now costs 18.00 USD", fee.findViewById<TextView>(R.id.penaltyNote).text.toString())
        val buttons = fee.findViewById<RecyclerView>(R.id.penaltyButtons)
        // The explicit measure and layout create view holders for the button rows.
        buttons.measure(0, 0)
        buttons.layout(0, 0, 1000, 1000)
        buttons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { fee.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(fee).resultCode)
        assertEquals(18.0, backend.state.orderExtras[order.id]!!["CancelFee"])

        // The fee screen's RESULT_OK is delivered to the trip screen through its shadow, with the
        // original intent and no data.
        shadowOf(trip).receiveResult(started.intent, Activity.RESULT_OK, null)
        val reasons = { (trip.supportFragmentManager.findFragmentByTag("cancel_reasons") as? CancelReasonsPanel)?.recyclerView?.adapter?.itemCount }
        settle { reasons() == 4 }
        assertEquals(4, reasons())
    }
}
