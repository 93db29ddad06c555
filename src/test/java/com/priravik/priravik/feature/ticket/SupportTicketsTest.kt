/*
 * Builds the support ticket and feedback view models from the app's own factories, keeps them in a
 * private ViewModelStore that tearDown clears, and drives them against the backend's ticket and
 * message maps. signIn starts a signed-in session and waits for the auth call to complete before
 * any model is made. The first test sends a new ticket's first message and checks that it lands on
 * the backend, in the ticket's messages and in the feedback list. The second seeds an answered
 * ticket, rates it, and checks that a second rating is refused.
 */
package com.priravik.priravik.feature.ticket

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.trips2.AuthInteractor
import app.trips2.OrderUiCallbacks
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.feedback.FeedBackViewModelFactory
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The support screens' view models, as the app component builds them, against the stand-in backend's tickets. */
@RunWith(RobolectricTestRunner::class)
class SupportTicketsTest {
    private val backend = StandInBackend().start()
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        store.clear()
        backend.stop()
    }

    /** The rider signed in and the session opened (the ticket screen asks whether the rider is authorized). */
    private fun signIn(phone: String) {
        backend.startSignedIn(phone)
        val interactor = provided<AuthInteractor>("authInteractorProvider")
        // Both callbacks are no-ops: the outcome is read from what auth() returns, not from them.
        interactor.subscribe(object : OrderUiCallbacks {
            override fun onDismiss() = Unit
            override fun onError(ex: Exception) = Unit
        }, false)
        // auth() returns a nullable value, and !! fails the test at once on null instead of
        // waiting for nothing.
        val login = runBlocking { interactor.auth()!! }
        settle(20_000) { login.isCompleted }
    }

    /**
     * Wraps a lambda as a factory, so each model is made by the app's factory yet owned by the
     * test's store. The key keeps the ticket and feedback models apart. A second open with the
     * same key returns the stored model without calling create.
     */
    private inline fun <reified T : ViewModel> open(key: String, crossinline create: () -> T): T =
        ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
        })[key, T::class.java]

    @Test
    fun aNewTicketReachesSupportAndIsListed() {
        val phone = "79990007755"
        signIn(phone)
        val ticketScreen = open("ticket") {
            // The bundle carries ticket type 9 and its label as strings under the same keys the
            // ticket screen's intent uses.
            made<TicketViewModelFactory>("ticketViewModelFactory")
                .create(bundleOf("TICKET_TYPE_KEY_EXTRA" to "9", "TICKET_TYPE_VALUE_EXTRA" to "Lost item"))
        }

        ticketScreen.sendMessage("My bag stayed in the car")
        // The first refresh may read the ticket before its new id is posted: then the next one (10 s on) lists it.
        settle(25_000) { backend.state.tickets.size == 1 && ticketScreen.messagesState.value?.messages?.map { it.text } == listOf("My bag stayed in the car") }

        // single() shows that one message created exactly one ticket.
        val ticket = backend.state.tickets.values.single()
        // The type, passed as the string 9, is stored on the backend as the integer typeId.
        assertEquals(phone to 9, ticket.phone to ticket.typeId)
        assertEquals(listOf("My bag stayed in the car"), ticketScreen.messagesState.value?.messages?.map { it.text })
        val feedback = open("feedback") { made<FeedBackViewModelFactory>("feedBackViewModelFactory").createViewModel(-1L) }
        // The feedback model's tickets are read only after observeTickets has been called.
        feedback.observeTickets()
        settle { feedback.tickets.value?.map { it.id to it.text } == listOf(ticket.id to "My bag stayed in the car") }
        assertEquals(listOf(ticket.id to "My bag stayed in the car"), feedback.tickets.value?.map { it.id to it.text })
    }

    @Test
    fun theRatingOfSupportsAnswerIsSentOnceAndClosesTheTicket() {
        val phone = "79990007766"
        signIn(phone)
        // The ticket's fields are positional, and its type 6 matches the type inside the
        // TicketData passed below.
        val ticket = BackendState.Ticket(backend.state.nextId(), phone, 6, null, 1_000L, 1)
        backend.state.tickets[ticket.id] = ticket
        // The first message is the rider's and the second is support's answer, so the ticket has
        // an answer to be rated.
        backend.state.messages[ticket.id] = mutableListOf(
            BackendState.Message(backend.state.nextId(), ticket.id, true, "The driver was rude", 1_000L, true),
            BackendState.Message(backend.state.nextId(), ticket.id, false, "We have spoken to the driver", 2_000L, false))
        val ticketScreen = open("ticket") {
            made<TicketViewModelFactory>("ticketViewModelFactory").create(bundleOf("new_ticket" to false,
                "ticket_extra" to TicketData(ticket.id, 1, "OPEN", 6, "Complaint about a trip", false)))
        }
        settle { ticketScreen.messagesState.value?.rateTicket == true }

        // The rating is passed as a string, and the backend keeps it as given and closes the
        // ticket.
        ticketScreen.rateTicket("5")
        settle { ticketScreen.linkResult.value != null }
        // linkResult pairs success with an error text, and true to null means the rating was
        // accepted.
        assertEquals(true to null, ticketScreen.linkResult.value)
        assertEquals("5" to "CLOSED", ticket.rating to ticket.status)

        // A second rating must come back false with the backend's text and leave the stored 5
        // unchanged.
        ticketScreen.rateTicket("1")
        settle { ticketScreen.linkResult.value?.first == false }
        assertEquals(false to "Already rated", ticketScreen.linkResult.value)
        assertEquals("5", ticket.rating)
    }
}
