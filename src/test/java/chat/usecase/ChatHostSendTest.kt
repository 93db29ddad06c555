/*
 * Starts the app against the backend and signs a rider in: the code is issued and confirmed, the
 * user is stored with the code's authKey, and the test waits for auth() to finish. With an order
 * for that rider in place, the component's SendChatMessageUseCase is invoked twice. The first
 * call, on the rider's own order, should succeed and store the text. The second, on an id with no
 * order created here, should fail with the backend's "No such chat" message.
 */
package chat.usecase

import app.auth2.AuthStorage
import app.linkitems.Result
import app.trips2.AuthInteractor
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/** Writing in a trip's chat on the chat host the login names, through the use case the app component builds. */
@RunWith(RobolectricTestRunner::class)
class ChatHostSendTest {
    /**
     * AppStart runs right after the backend starts, so the app is pointed at its baseUrl before
     * any lookup through provided or made.
     */
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aMessageReachesTheRidersOwnTripChatAndAnotherRidersChatRefusesIt() {
        val phone = "79990007755"
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        // Stores the signed-in user, so auth() below can log in with the confirmed key.
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val mine = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }
        val send = made<SendChatMessageUseCase>("sendChatHostMessageUseCase")

        val sent = runBlocking { send(mine.id, "Grey jacket, by the door") }
        // Adding 1000 gives an id that no order in this test was created with.
        val refused = runBlocking { send(mine.id + 1000, "Hello?") }

        assertEquals(Result.Success(Unit), sent)
        assertEquals(listOf("Grey jacket, by the door"), backend.state.messages.getValue(mine.id).map { it.text })
        assertEquals("No such chat", (refused as Result.Failure).exception?.message)
    }
}
