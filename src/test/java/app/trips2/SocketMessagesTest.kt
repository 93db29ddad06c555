/*
 * Checks how socket messages given to the handler reach listeners registered through the
 * interactor. A message sent before any listener exists is not delivered. A message that no
 * listener accepts is kept and offered again when another listener registers. Once a listener
 * accepts a message, it is not offered again. Handler and interactor share one coroutine scope, so
 * delivery runs off the test thread and every check polls the listener's record instead of reading
 * it at once.
 */
package app.trips2

import app.push2.SendPushMessageUseCase
import dagger.Lazy
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocketMessagesTest {

    private val scope = CoroutineScope(SupervisorJob())
    /**
     * The Lazy throws if it is ever resolved, so any path here that tried to send a push would
     * fail the test.
     */
    private val handler = SocketMessageHandlerImpl(scope, SendPushMessageUseCase(Lazy { error("not used") }))
    private val interactor = SocketMessagesInteractorImpl(scope, handler)

    private class Listener(private val accepts: String) : SocketMessageListener {
        // accept is called from the scope's coroutines while the test thread polls this list, so
        // the list is synchronized.
        val seen: MutableList<Any> = Collections.synchronizedList(mutableListOf())
        override fun accept(message: Any): Boolean {
            seen += message
            return message == accepts
        }
    }

    /**
     * Polls every 10 ms, for up to 2000 ms, until the listener has seen as many messages as
     * expected. It then waits 50 ms more so a late extra delivery is caught by the exact
     * comparison.
     */
    private fun awaitSeen(listener: Listener, vararg expected: Any) {
        val until = System.currentTimeMillis() + 2000
        while (listener.seen.size < expected.size && System.currentTimeMillis() < until) Thread.sleep(10)
        Thread.sleep(50)
        assertEquals(expected.toList(), listener.seen.toList())
    }

    @Test
    fun `socket events reach the trip listeners once the first one registers`() {
        // The status listener's first check expects only "status", so this message must never
        // reach it.
        handler.onMessage("before any listener")
        val status = Listener(accepts = "status")
        interactor.addListener(status)

        handler.onMessage("status")
        awaitSeen(status, "status")

        // Nobody takes the chat event yet: it waits, and a later listener gets it too.
        handler.onMessage("chat")
        awaitSeen(status, "status", "chat")
        val chat = Listener(accepts = "chat")
        interactor.addListener(chat)
        awaitSeen(chat, "chat")
        // Status sees "chat" twice: the queued message is offered again to every listener, and
        // status rejects it again.
        awaitSeen(status, "status", "chat", "chat")

        // Taken, the event is not delivered again.
        interactor.addListener(Listener(accepts = "none"))
        awaitSeen(chat, "chat")
    }
}
