package com.priravik.priravik.feature.ticket

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import app.trips2.OrderUiCallbacks
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The support ticket screen on the stand-in backend: a new ticket's first message is typed, sent and becomes the ticket. */
@RunWith(RobolectricTestRunner::class)
class TicketActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aNewTicketTypedOnTheScreenReachesSupport() {
        val phone = "79990007781"
        backend.startSignedIn(phone)
        val auth = provided<AuthInteractor>("authInteractorProvider")
        auth.subscribe(object : OrderUiCallbacks {
            override fun onDismiss() = Unit
            override fun onError(ex: Exception) = Unit
        }, false)
        val login = runBlocking { auth.auth()!! }
        settle(20_000) { login.isCompleted }
        val intent = Intent(ApplicationProvider.getApplicationContext(), TicketActivity::class.java)
            .putExtra("new_ticket", true).putExtra("TICKET_TYPE_KEY_EXTRA", "9").putExtra("TICKET_TYPE_VALUE_EXTRA", "Lost item")
        val screen = Robolectric.buildActivity(TicketActivity::class.java, intent).setup().get()
        assertEquals("Lost item", screen.supportActionBar?.title)

        screen.findViewById<EditText>(R.id.messageInput).setText("My bag stayed in the car")
        screen.findViewById<View>(R.id.sendButton).performClick()
        settle { backend.state.tickets.isNotEmpty() && screen.supportActionBar?.title != "Lost item" }

        val ticket = backend.state.tickets.values.single()
        assertEquals(phone to 9, ticket.phone to ticket.typeId)
        assertEquals(listOf("My bag stayed in the car"), backend.state.messages[ticket.id]?.map { it.text })
        assertEquals(ticket.id.toString(), screen.supportActionBar?.title)
        assertEquals("", screen.findViewById<EditText>(R.id.messageInput).text.toString())
    }
}
