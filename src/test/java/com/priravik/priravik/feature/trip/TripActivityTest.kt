/*
 * Drives TripActivity under Robolectric against a StandInBackend that each test instance starts
 * and tearDown stops. Each test seeds a DRIVER_ASSIGNED order straight into backend.state.orders,
 * then builds the screen from TripActivity.createIntent. One test checks the status, driver and
 * loader views and the sTripUpdate analytics event. The other opens the cancel panel, picks the
 * third reason, and checks the backend's order and the order of the analytics events. Loading runs
 * asynchronously, so every assertion comes after a settle wait on the view state it depends on.
 */
package com.priravik.priravik.feature.trip

import analytics.waitForStoredEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import app.trips2.AuthInteractor
import backend.provided
import backend.startSignedIn
import kotlinx.coroutines.runBlocking
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The trip screen on an active order of the stand-in backend: its status, and its cancel with a reason (and its events). */
@RunWith(RobolectricTestRunner::class)
class TripActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started backend and its
     * own state.
     */
    private val backend = StandInBackend().start()
    private val phone = "79990008811"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theActiveOrdersStatusAndDriverShowOnTheTripScreen() {
        backend.startSignedIn(phone)
        // Signs in through the app's own AuthInteractor, taken by its provider name. The result's
        // isCompleted is awaited next, so the login's phone id exists before the screen sends the
        // trip update event checked below.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        // The Order is stored in the backend's map under its own id, so the screen's first load
        // finds it. The DRIVER_ASSIGNED status and the driver name are what the status and driver
        // views are expected to show.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }

        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val screen = Robolectric.buildActivity(TripActivity::class.java, intent).setup().get()
        val status = screen.findViewById<TextView>(R.id.tripStatus)
        // The trips' update may show the status before the first load ends and hides the loader.
        settle { status.text.isNotEmpty() && screen.findViewById<View>(R.id.tripLoading).visibility == View.GONE }

        assertEquals("Driver on the way", status.text.toString())
        assertEquals("Ivan", screen.findViewById<TextView>(R.id.tripDriver).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tripLoading).visibility)
        // The followed status goes out once as the trip's update, with the rider's phone id from the login.
        val update = waitForStoredEvent(screen, "sTripUpdate").single { it.name == "sTripUpdate" }.jsonParams.orEmpty()
        // The event JSON is passed as the failure message, so a failed match prints it. The
        // backend's DRIVER_ASSIGNED appears in the event as DRIVER_SET.
        assertTrue(update, update.contains("\"status\":\"DRIVER_SET\"") && update.contains("\"id_phone\":\""))
    }

    @Test
    fun aReasonPickedInTheCancelPanelCancelsTheOrderWithIt() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val screen = Robolectric.buildActivity(TripActivity::class.java, intent).setup().get()
        val status = screen.findViewById<TextView>(R.id.tripStatus)
        // Only non-empty status text is awaited here, because this test does not check the loader.
        settle { status.text.isNotEmpty() }

        screen.findViewById<View>(R.id.tripCancel).performClick()
        // The panel is found by its fragment tag. Waiting for four adapter items makes sure the
        // reasons have loaded before the list is measured.
        settle { (screen.supportFragmentManager.findFragmentByTag("cancel_reasons") as? CancelReasonsPanel)?.recyclerView?.adapter?.itemCount == 4 }
        val reasons = (screen.supportFragmentManager.findFragmentByTag("cancel_reasons") as CancelReasonsPanel).recyclerView
        // A RecyclerView under Robolectric has no layout of its own. Without this measure and
        // layout pass, findViewHolderForAdapterPosition would find no holder. A 1000 by 1000 area
        // leaves room for all four rows.
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1000, 1000)
        // Adapter position 2 is the third reason; the backend is expected to record its code as
        // driver_late.
        val late = reasons.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("The driver is late", (late as TextView).text.toString())
        late.performClick()
        settle { status.text.toString() == "Cancelled" }

        // order is the same object the backend holds, so it shows what the cancel request wrote to
        // the server's state.
        assertEquals(BackendState.CANCELLED, order.status)
        assertEquals("driver_late", order.cancelReason)
        assertEquals("Cancelled", status.text.toString())
        // The screen's trip analytics reach the app's analytics store: the opened trip, the reasons shown, the one picked.
        val events = waitForStoredEvent(screen, "sCancelReason").filter { it.name in setOf("pTripScreenOpen", "wCancelReasons", "sCancelReason") }
        assertEquals(listOf("pTripScreenOpen", "wCancelReasons", "sCancelReason"), events.map { it.name })
        // The picked reason's event carries the reason code and the order id as a quoted string.
        assertTrue(events.last().jsonParams.orEmpty().let { it.contains("\"code\":\"driver_late\"") && it.contains("\"oid\":\"${order.id}\"") })
    }
}
