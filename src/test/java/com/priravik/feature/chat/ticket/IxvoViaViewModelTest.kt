/*
 * Exercises IxvoViaViewModel as ChatTicketPresenter.createFragment builds it from a bundle holding
 * the ticket id. texts flattens the view model's messages into strings so the whole list can be
 * compared at once: date rows keep their date spec, the unread divider becomes "new", and bubbles
 * get an in: or out: prefix. The test keeps a fixed order: start, wait for loading to end, mark
 * the answer read, wait for lastReadMessageId to catch up, then enter and send a reply, and cancel
 * the jobs before the final checks.
 */
package com.priravik.feature.chat.ticket

import android.os.Looper
import androidx.core.os.bundleOf
import app.chat5.ChatItem
import app.chat5.DateItem
import app.chat5.DateSpec
import app.chat5.NewMessage
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A ticket's support chat screen's view model, as the app component builds it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class IxvoViaViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Any other item is kept as the item itself, so an unexpected entry makes the list comparison
     * fail instead of being dropped.
     */
    private fun texts(vm: IxvoViaViewModel) = vm.stateFlow.value.messages.map {
        when (it) {
            is DateItem -> it.date
            NewMessage -> "new"
            is ChatItem.MessageBubble.IncomingTextBubble -> "in:" + it.message
            is ChatItem.MessageBubble.OutgoingTextBubble -> "out:" + it.message
            else -> it
        }
    }

    @Test
    fun supportsAnswerIsShownAsNewUntilReadAndTheRidersReplyFollowsIt() {
        val phone = "79990007744"
        backend.startSignedIn(phone, city = null)
        val ticket = 88L
        val answer = BackendState.Message(backend.state.nextId(), ticket, false, "Which trip was it?", System.currentTimeMillis(), false)
        backend.state.messages[ticket] = mutableListOf(answer)
        val presenter = made<ChatTicketPresenter>("chatTicketPresenter")
        val vm = presenter.createFragment(bundleOf("TICKET_ID_ARG" to ticket))

        vm.start()
        settle { vm.stateFlow.value.messages.isNotEmpty() && !vm.stateFlow.value.isLoading }
        // Before any read mark, the divider sits between the date and the answer: TodayDate, new,
        // then in:Which trip was it?.
        assertEquals(listOf(DateSpec.TodayDate, "new", "in:Which trip was it?"), texts(vm))

        // Once the server takes the read mark, the divider goes (not only at the next poll, 10 s on).
        vm.reduce(ChatTicketAction.MarkMessageAsRead(answer.id))
        // Polls for up to 10 s, idling the main looper every 20 ms so main-thread work that
        // follows the read mark can run.
        val end = System.currentTimeMillis() + 10_000
        while (vm.stateFlow.value.lastReadMessageId != answer.id && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(DateSpec.TodayDate, "in:Which trip was it?"), texts(vm))

        vm.reduce(ChatTicketAction.EnterMessage("The one this morning"))
        vm.reduce(ChatTicketAction.SendMessage)
        settle { "new" !in texts(vm) && "out:The one this morning" in texts(vm) }
        // Cancelling the view model's jobs before asserting keeps later polling from changing the
        // list during the checks.
        vm.cancelJobs()

        assertEquals(listOf(DateSpec.TodayDate, "in:Which trip was it?", "out:The one this morning"), texts(vm))
        // The backend's message list holds this very object, so its read flag shows that the read
        // mark reached the server.
        assertEquals(true, answer.read)
    }
}
