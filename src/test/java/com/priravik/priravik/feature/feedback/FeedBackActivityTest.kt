/*
 * Runs FeedBackActivity on a backend that each test starts. signIn opens a signed-in session,
 * subscribes no-op callbacks and waits up to 20 s for the auth job to complete. open builds the
 * activity and records its controller. One test stores a ticket with a message, checks the text of
 * the listed row, and checks the TicketActivity intent that tapping the row starts. The other
 * opens the topic panel from the fab, picks a topic and checks the type key and value passed to
 * the ticket screen.
 */
package com.priravik.priravik.feature.feedback

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import app.trips2.OrderUiCallbacks
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The support screen on the stand-in backend: the rider's ticket is listed and a tap opens it; a new ticket's topic is picked. */
@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    private val backend = StandInBackend().start()
    /**
     * Every opened screen's controller is kept here so tearDown can destroy it.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<FeedBackActivity>>()

    // The screen's tickets poll goes on until it is destroyed: a failed poll after the test would recreate it.
    @After
    fun tearDown() {
        // The screens are destroyed before the backend stops, so their polls end first.
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    private fun open() = Robolectric.buildActivity(FeedBackActivity::class.java).also { screens += it }.setup().get()

    private fun signIn(phone: String) {
        backend.startSignedIn(phone)
        val auth = provided<AuthInteractor>("authInteractorProvider")
        // The callbacks do nothing; they only fill the subscription made before auth runs.
        auth.subscribe(object : OrderUiCallbacks {
            override fun onDismiss() = Unit
            override fun onError(ex: Exception) = Unit
        }, false)
        // The !! fails the test if auth() returns null, and the next line waits for the returned
        // job to complete.
        val login = runBlocking { auth.auth()!! }
        settle(20_000) { login.isCompleted }
    }

    @Test
    fun theRidersTicketIsListedAndATapOpensIt() {
        val phone = "79990007783"
        signIn(phone)
        val ticket = BackendState.Ticket(backend.state.nextId(), phone, 9, null, 1_000L, 1)
        backend.state.tickets[ticket.id] = ticket
        // The rider's message is what the row shows as the ticket's text.
        backend.state.messages[ticket.id] = mutableListOf(
            BackendState.Message(backend.state.nextId(), ticket.id, true, "My bag stayed in the car", 1_000L, true))

        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.ticketsList)
        settle { list.adapter?.itemCount == 1 }
        // Measuring and laying out by hand creates the row views that getChildAt reads.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        val row = list.getChildAt(0)
        assertEquals("My bag stayed in the car", row.findViewById<TextView>(R.id.ticketText).text.toString())

        row.performClick()
        // nextStartedActivity takes the intent that the tap started.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, opened.component?.className)
        // The ticket reaches the ticket screen as a parcelable TicketData carrying the stored id.
        assertEquals(ticket.id, opened.getParcelableExtra<TicketData>("ticket_extra")?.id)
    }

    @Test
    fun aNewTicketsTopicIsPickedInThePanelAndTheTicketScreenOpensForIt() {
        signIn("79990007784")
        val screen = open()
        val fab = screen.findViewById<View>(R.id.fab)
        // The fab is clicked only once it is visible.
        settle { fab.visibility == View.VISIBLE }

        fab.performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("ticket_types_dialog") != null }
        // The panel is found by its tag and its RecyclerView is read directly.
        val topics = (screen.supportFragmentManager.findFragmentByTag("ticket_types_dialog") as TicketTypesFragment).recyclerView
        settle { topics.adapter?.itemCount == 3 }
        topics.measure(0, 0)
        topics.layout(0, 0, 1000, 4000)
        (0 until topics.childCount).map { topics.getChildAt(it) as TextView }.single { it.text == "Lost item" }.performClick()
        // Peeking waits without taking the intent, so the next line still gets it.
        settle { shadowOf(screen).peekNextStartedActivity() != null }

        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, opened.component?.className)
        // The extras carry the picked topic as a key and value pair.
        assertEquals("9" to "Lost item", opened.getStringExtra("TICKET_TYPE_KEY_EXTRA") to opened.getStringExtra("TICKET_TYPE_VALUE_EXTRA"))
    }
}
