/*
 * Drives the ticket chat screen end to end against StandInBackend. The test first seeds one
 * support message into the backend's state for a ticket, then starts ChatTicketActivity with the
 * ticket id as an intent extra and reads the message rows through shownTexts. It then types a
 * reply and taps send. Finally it checks that the backend's messages for that ticket gained the
 * reply, that the list shows the question and then the reply, and that the input field was
 * emptied.
 */
package com.priravik.feature.chat.ticket

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A ticket's support chat screen on the stand-in backend: support's answer is listed, the rider's reply is sent. */
@RunWith(RobolectricTestRunner::class)
class ChatTicketActivityTest {
    /**
     * Built with each test instance, which JUnit creates per test method, so every test gets its
     * own backend; tearDown stops it.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * The list is measured and laid out by hand at 1000 by 4000 so RecyclerView creates and binds
     * its child rows. Only attached children are read, so the 4000 height bounds how many messages
     * can show up. Rows without a messageText view are dropped by mapNotNull.
     */
    private fun shownTexts(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.messageText)?.text?.toString() }
    }

    @Test
    fun supportsAnswerIsListedAndTheTypedReplyReachesTheTicket() {
        backend.startSignedIn("79990007745", city = null)
        val ticket = 89L
        // Seeded before the screen starts, so the first load already contains the question.
        backend.state.messages[ticket] = mutableListOf(
            BackendState.Message(backend.state.nextId(), ticket, false, "Which trip was it?", System.currentTimeMillis(), false))
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatTicketActivity::class.java)
            .putExtra("TICKET_ID_EXTRA", ticket)
        val screen = Robolectric.buildActivity(ChatTicketActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.messageList)
        settle { "Which trip was it?" in shownTexts(list) }

        screen.findViewById<EditText>(R.id.enterMessage).setText("The one this morning")
        screen.findViewById<android.view.View>(R.id.buttonSend).performClick()
        // Both the backend copy and the rendered row are awaited, so the assertions below see the
        // sent reply in both places.
        settle { backend.state.messages[ticket].orEmpty().any { it.text == "The one this morning" } && "The one this morning" in shownTexts(list) }

        assertEquals(listOf("Which trip was it?", "The one this morning"), shownTexts(list))
        // An empty field shows that the screen cleared the input after sending.
        assertEquals("", screen.findViewById<EditText>(R.id.enterMessage).text.toString())
    }
}
