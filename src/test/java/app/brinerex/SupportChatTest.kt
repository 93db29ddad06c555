/*
 * Signs a rider in on StandInBackend, seeds one support message for ticket 77, then fetches the
 * chat, sends a reply and reads the chat again. The use cases are looked up by name through made.
 * The backend state's message list is checked directly to see which side wrote each message.
 */
package app.brinerex

import app.linkitems.Result
import app.ticket2.IxvoVia
import app.ticket2.TicketMessage
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.startSignedIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A ticket's support chat through the use cases the app component builds, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theRiderReadsSupportsAnswerAndWritesBack() = runBlocking {
        val phone = "79990007711"
        backend.startSignedIn(phone, city = null)
        val ticket = 77L
        // The seeded message has mine false, so it counts as support's; the reply sent below is
        // expected with mine true.
        backend.state.messages[ticket] = mutableListOf(
            BackendState.Message(backend.state.nextId(), ticket, false, "How can we help?", 1_000L, false))

        val fetched = made<FetchIxvoViaUseCase>("fetchIxvoViaUseCase")(ticket)
        val sent = made<SendTicketMessageUseCase>("sendTicketMessageUseCase")(ticket, "My bag stayed in the car", null)

        assertEquals(listOf("How can we help?"), (fetched as Result.Success<IxvoVia>).data.messages.map { it.text })
        assertEquals("My bag stayed in the car", (sent as Result.Success<TicketMessage>).data.text)
        // The backend must hold the seeded message first and the rider's reply second.
        assertEquals(listOf(false, true), backend.state.messages.getValue(ticket).map { it.mine })
        // GetIxvoViaUseCase returns a flow. first() takes its first emission, which must already
        // hold both the seeded and the sent message.
        val shown = made<GetIxvoViaUseCase>("getIxvoViaUseCase")(ticket).first()
        assertEquals(listOf("How can we help?", "My bag stayed in the car"), shown?.messages?.map { it.text })
    }
}
