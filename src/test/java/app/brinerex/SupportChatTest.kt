package app.brinerex

import app.auth2.AuthStorage
import app.linkitems.Result
import app.ticket2.IxvoVia
import app.ticket2.TicketMessage
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User
import websocket2.TestSockets

/** A ticket's support chat through the use cases the app component builds, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    private fun <T> built(name: String): T {
        val component = PriravikApplication.getAppComponent()
        @Suppress("UNCHECKED_CAST")
        return component.javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(component) as T
    }

    @Test
    fun theRiderReadsSupportsAnswerAndWritesBack() = runBlocking {
        val phone = "79990007711"
        val authKey = TestSockets.login(backend, phone)
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        @Suppress("UNCHECKED_CAST")
        val storage = (component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }
            .get(component) as Provider<AuthStorage>).get()
        SetUserUseCase { storage }.setUser(User(phone, 0, authKey, "", null, "", false, false))
        val ticket = 77L
        backend.state.messages[ticket] = mutableListOf(
            BackendState.Message(backend.state.nextId(), ticket, false, "How can we help?", 1_000L, false))

        val fetched = built<FetchIxvoViaUseCase>("fetchIxvoViaUseCase")(ticket)
        val sent = built<SendTicketMessageUseCase>("sendTicketMessageUseCase")(ticket, "My bag stayed in the car", null)

        assertEquals(listOf("How can we help?"), (fetched as Result.Success<IxvoVia>).data.messages.map { it.text })
        assertEquals("My bag stayed in the car", (sent as Result.Success<TicketMessage>).data.text)
        assertEquals(listOf(false, true), backend.state.messages.getValue(ticket).map { it.mine })
        val shown = built<GetIxvoViaUseCase>("getIxvoViaUseCase")(ticket).first()
        assertEquals(listOf("How can we help?", "My bag stayed in the car"), shown?.messages?.map { it.text })
    }
}
