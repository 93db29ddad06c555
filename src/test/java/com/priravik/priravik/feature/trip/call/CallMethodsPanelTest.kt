/*
 * Covers the contact panel tagged call_methods on the trip screen of an order with a driver
 * assigned. openPanel stores the order, builds the trip screen, clicks tripCall and lays out the
 * panel's list so its rows have view holders. The first test reads the row titles and dials from
 * the call row. The second signs in through AuthInteractor, has the driver write, and follows the
 * unread count from the trip screen into the chat and back. Started activities are read from the
 * trip screen's shadow; only the chat is actually built, and the count clears after it is.
 */
package com.priravik.priravik.feature.trip.call

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import kotlinx.coroutines.runBlocking
import com.priravik.priravik.R
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.TripActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trip screen's contacts: the driver's call method opens the dialler with the driver's number, its chat method the chat. */
@RunWith(RobolectricTestRunner::class)
class CallMethodsPanelTest {
    // No status steps: the trip's count changes with the chat alone.
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008814"

    @After
    fun tearDown() = backend.stop()

    /** The trip screen of a driven order; its "Contact the driver" opens the panel, whose rows are laid out. */
    private fun openPanel(order: BackendState.Order): Pair<TripActivity, RecyclerView> {
        backend.state.orders[order.id] = order
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val screen = Robolectric.buildActivity(TripActivity::class.java, intent).setup().get()
        settle { screen.findViewById<View>(R.id.tripCall).visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.tripCall).performClick()
        val panel = { screen.supportFragmentManager.findFragmentByTag("call_methods") as? CallMethodsPanel }
        settle { (panel()?.recyclerView?.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Driver", panel()!!.titleView.text.toString())
        // measure(0, 0) and a layout of 1000 by 1000 give the RecyclerView a size; without them
        // findViewHolderForAdapterPosition finds no holder for the rows.
        return screen to panel()!!.recyclerView.apply { measure(0, 0); layout(0, 0, 1000, 1000) }
    }

    @Test
    fun theDriversCallMethodDialsTheDriver() {
        backend.startSignedIn(phone)
        val (screen, rows) = openPanel(BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan",
            driverPhone = "+79990001234"))
        val titles = (0 until rows.adapter!!.itemCount).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        assertEquals(listOf("Write to the driver", "Call the driver", "Close"), titles)

        // Position 1 is the call row, per the titles above; the dial intent carries the order's
        // driverPhone as a tel: URI.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+79990001234", dial.data.toString())
    }

    @Test
    fun theDriversNewMessageIsCountedOnTheOpenTripAndGoesOnceReadInTheChat() {
        backend.startSignedIn(phone)
        // The trips read the chat's time window on the login's server time.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // Both the finished login and the rider's connected chat socket are required before the
        // order is opened and the driver writes.
        settle(20_000) { login.isCompleted && backend.sockets.isConnected(phone, chat = true) }
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
        val (screen, rows) = openPanel(order)
        val count = screen.findViewById<TextView>(R.id.tripNewMessages)
        backend.driverWrites(order.id, "I am at the corner")
        // isShown is true only when the view and all its ancestors are visible, so this waits for
        // the count to appear on screen, not just to be set.
        settle { count.isShown }
        assertEquals("1", count.text.toString())

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // The -1 default of getLongExtra makes a missing ride_id fail the check.
        assertEquals(order.id, chat.getLongExtra("ride_id", -1L))
        val opened = Robolectric.buildActivity(ChatActivity::class.java, chat).setup()
        settle(20_000) { backend.state.unread(order.id) == 0 }
        // The chat screen is taken down before the trip screen's count is checked again.
        opened.pause().stop().destroy()
        settle { !count.isShown }
        assertEquals(0, backend.state.unread(order.id))
        assertFalse(count.isShown)
    }
}
