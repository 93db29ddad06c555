/*
 * Runs the support ticket activity on Robolectric against the backend, after an auth call has
 * completed. One test sends a new ticket's first message and checks the stored ticket and message,
 * the title switching to the new ticket's id and the cleared input. Another repeats the send with
 * LiveData's main-thread posts delayed by a second. A third binds a completed trip, picked on the
 * trip screen, to a new ticket. The last opens an existing ticket from the feedback list and
 * checks its messages and button icons.
 */
package com.priravik.priravik.feature.ticket

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import app.trips2.AuthInteractor
import app.trips2.TripsRepository
import app.trips2.OrderUiCallbacks
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The support ticket screen on the stand-in backend: a new ticket's first message is typed, sent and becomes the ticket. */
@RunWith(RobolectricTestRunner::class)
class TicketActivityTest {
    private val backend = StandInBackend().start()

    /**
     * The ticket screen keeps polling support, so each controller kept here is paused, stopped and
     * destroyed in tearDown before the backend stops.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun aNewTicketTypedOnTheScreenReachesSupport() {
        val phone = "79990007781"
        backend.startSignedIn(phone)
        val auth = provided<AuthInteractor>("authInteractorProvider")
        // Only this test subscribes before calling auth, and its callbacks do nothing, so the
        // result is read from the returned value.
        auth.subscribe(object : OrderUiCallbacks {
            override fun onDismiss() = Unit
            override fun onError(ex: Exception) = Unit
        }, false)
        val login = runBlocking { auth.auth()!! }
        settle(20_000) { login.isCompleted }
        // new_ticket set to true with a type key and label opens the screen for a ticket not yet
        // on the backend, and the label is the title until the ticket exists.
        val intent = Intent(ApplicationProvider.getApplicationContext(), TicketActivity::class.java)
            .putExtra("new_ticket", true).putExtra("TICKET_TYPE_KEY_EXTRA", "9").putExtra("TICKET_TYPE_VALUE_EXTRA", "Lost item")
        val screen = Robolectric.buildActivity(TicketActivity::class.java, intent).setup().get()
        assertEquals("Lost item", screen.supportActionBar?.title)

        screen.findViewById<EditText>(R.id.messageInput).setText("My bag stayed in the car")
        screen.findViewById<View>(R.id.sendButton).performClick()
        // The title leaving the type label shows that the screen received the created ticket back.
        settle { backend.state.tickets.isNotEmpty() && screen.supportActionBar?.title != "Lost item" }

        val ticket = backend.state.tickets.values.single()
        assertEquals(phone to 9, ticket.phone to ticket.typeId)
        assertEquals(listOf("My bag stayed in the car"), backend.state.messages[ticket.id]?.map { it.text })
        // After creation the title is the ticket's id as a string, and the input is emptied once
        // the message is sent.
        assertEquals(ticket.id.toString(), screen.supportActionBar?.title)
        assertEquals("", screen.findViewById<EditText>(R.id.messageInput).text.toString())
    }

    /** The first message shows once sent, also when what is posted to the busy main thread lands a moment later. */
    @Test
    fun aNewTicketsFirstMessageShowsOnceSent() {
        backend.startSignedIn("79990007787")
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val intent = Intent(ApplicationProvider.getApplicationContext(), TicketActivity::class.java)
            .putExtra("new_ticket", true).putExtra("TICKET_TYPE_KEY_EXTRA", "9").putExtra("TICKET_TYPE_VALUE_EXTRA", "Lost item")
        val screen = Robolectric.buildActivity(TicketActivity::class.java, intent).also { screens += it }.setup().get()
        val messages = screen.findViewById<RecyclerView>(R.id.messagesList)
        // Reads titleText from each attached row and skips rows that have none.
        fun shown() = (0 until messages.childCount).mapNotNull { messages.getChildAt(it).findViewById<android.widget.TextView>(R.id.titleText)?.text?.toString() }
        // LiveData's postValue goes through ArchTaskExecutor, and this delegate delays every
        // main-thread post by a second, so values reach observers late, as they would on a busy
        // main thread.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).postDelayed(runnable, 1000) }
        })
        // finally restores the default executor even if settle throws, because ArchTaskExecutor is
        // a process-wide singleton that other tests share.
        try {
            screen.findViewById<EditText>(R.id.messageInput).setText("My bag stayed in the car")
            screen.findViewById<View>(R.id.sendButton).performClick()
            // Support's next poll is 10 s away.
            settle(8_000) { "My bag stayed in the car" in shown() }
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        // The sent message must be the first row shown, not just somewhere in the list.
        assertEquals("My bag stayed in the car", shown().firstOrNull())
    }

    @Test
    fun aTripPickedFromTheRidersTripsIsBoundToTheNewTicket() {
        val phone = "79990007782"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        // A completed order with one route point is put straight into the backend's orders so that
        // the trip picker has a trip to offer.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.COMPLETED, 55.76, 37.62, null, cityId = 1).also { backend.state.orders[it.id] = it }
        // The trips are fetched through the repository before the ticket screen opens, so the new
        // order is already fetched when the picker lists trips.
        runBlocking { provided<TripsRepository>("tripsInteractorProvider").getTrips(true, true, true) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), TicketActivity::class.java)
            .putExtra("new_ticket", true).putExtra("TICKET_TYPE_KEY_EXTRA", "9").putExtra("TICKET_TYPE_VALUE_EXTRA", "Lost item")
        val ticket = Robolectric.buildActivity(TicketActivity::class.java, intent).also { screens += it }.setup().get()

        ticket.findViewById<View>(R.id.bindRideBtn).performClick()
        // The bind button starts BindTripActivity for a result, and that recorded intent is reused
        // to build the picker.
        val pick = shadowOf(ticket).nextStartedActivityForResult
        assertEquals(BindTripActivity::class.java.name, pick.intent.component?.className)
        // Robolectric does not launch started activities itself, so the picker is built from the
        // recorded intent and tracked for teardown.
        val trips = Robolectric.buildActivity(BindTripActivity::class.java, pick.intent).also { screens += it }.setup().get()
        // The picker's list is reached as the first child of its content view, and its first
        // holder existing means the trips are shown.
        settle { (trips.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup)
            .getChildAt(0).let { it as RecyclerView }.findViewHolderForAdapterPosition(0) != null }
        (trips.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The picker's result code and intent are handed to the ticket screen against the original
        // request, as if the picker had returned.
        shadowOf(ticket).receiveResult(pick.intent, shadowOf(trips).resultCode, shadowOf(trips).resultIntent)
        // boundTrip turning visible shows that the ticket screen took the picked trip before the
        // message is sent.
        settle { ticket.findViewById<View>(R.id.boundTrip).visibility == View.VISIBLE }

        ticket.findViewById<EditText>(R.id.messageInput).setText("My bag stayed in the car")
        ticket.findViewById<View>(R.id.sendButton).performClick()
        settle { backend.state.tickets.isNotEmpty() }
        // The ticket created by the send must carry the picked order's id.
        assertEquals(order.id, backend.state.tickets.values.single().orderId)
    }

    /** A ticket opened from the rider's tickets lists its messages, support's answer too; its attach and send buttons show icons. */
    @Test
    fun aTicketOpenedFromTheListShowsItsMessages() {
        val phone = "79990007786"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        // A type 9 ticket for this phone is seeded with two messages, the rider's and support's
        // answer, in that order.
        val ticket = BackendState.Ticket(backend.state.nextId(), phone, 9, null, 1_000L, 1).also { backend.state.tickets[it.id] = it }
        backend.state.messages[ticket.id] = mutableListOf(
            BackendState.Message(backend.state.nextId(), ticket.id, true, "My bag stayed in the car", 1_000L, true),
            BackendState.Message(backend.state.nextId(), ticket.id, false, "The driver has it", 2_000L, false))
        // FeedBackActivity lists the rider's tickets, and the only seeded ticket is row 0.
        val tickets = Robolectric.buildActivity(FeedBackActivity::class.java).also { screens += it }.setup().get()
        val list = tickets.findViewById<RecyclerView>(R.id.ticketsList)
        settle { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The ticket screen is built from the intent that the clicked row started.
        val screen = Robolectric.buildActivity(TicketActivity::class.java, shadowOf(tickets).nextStartedActivity)
            .also { screens += it }.setup().get()

        val messages = screen.findViewById<RecyclerView>(R.id.messagesList)
        // Unlike the other shown(), a row without titleText gives the string null here instead of
        // being skipped.
        fun shown() = (0 until messages.childCount).map { messages.getChildAt(it).findViewById<android.widget.TextView>(R.id.titleText)?.text.toString() }
        settle { "The driver has it" in shown() }
        // take(2) compares only the first two rows, which must follow the backend's message order.
        assertEquals(listOf("My bag stayed in the car", "The driver has it"), shown().take(2))
        // Both image buttons must have a drawable set.
        assertTrue(listOf(R.id.sendButton, R.id.bindRideBtn).all { screen.findViewById<android.widget.ImageView>(it).drawable != null })
    }
}
