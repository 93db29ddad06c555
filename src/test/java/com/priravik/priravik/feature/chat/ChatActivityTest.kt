package com.priravik.priravik.feature.chat

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The driver chat screen on the stand-in backend: the driver's message is listed, the rider's typed answer reaches the chat; a finished trip's chat closes. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    private fun shownTexts(screen: ChatActivity): List<String> {
        // Before the list exists there are no texts, so settle conditions can be checked from the
        // start.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView) ?: return emptyList()
        // The list is measured and laid out by hand, so its children are the rows bound so far.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // Rows without an itemTitleText view are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.itemTitleText)?.text?.toString() }
    }

    private fun signIn(phone: String) {
        backend.startSignedIn(phone)
        // The login's job is awaited so the screen opens on a finished login.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        // The app's start applies the saved theme in the background; a screen open by then would be recreated.
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("priravik", Context.MODE_PRIVATE)
        // The wait ends once the key "override_theme_code" exists in the "priravik" preferences.
        settle(20_000) { prefs.contains("override_theme_code") }
    }

    @Test
    fun theDriversMessageIsListedAndTheRidersAnswerReachesTheChat() {
        val phone = "79990007782"
        signIn(phone)
        // The order is in DRIVER_ASSIGNED status, which the chat opens for.
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null, cityId = 1).also { backend.state.orders[it.id] = it }
        // driverWrites stores a message that is not the rider's (mine is false), as the check
        // below shows.
        backend.driverWrites(order.id, "I am at the entrance")

        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatActivity::class.java).putExtra("ride_id", order.id)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // The first load gets the longer bound; only the driver's message may be shown.
        settle(20_000) { "I am at the entrance" in shownTexts(screen) }
        assertEquals(listOf("I am at the entrance"), shownTexts(screen))

        screen.findViewById<EditText>(R.id.searchInput).setText("Coming down")
        // secondaryFab is the button that sends the typed text.
        screen.findViewById<View>(R.id.secondaryFab).performClick()
        // Both must hold: the backend stored a message from the rider, and the list shows two
        // rows.
        settle { backend.state.messages.getValue(order.id).any { it.mine } && shownTexts(screen).size == 2 }

        assertEquals(listOf("I am at the entrance", "Coming down"), shownTexts(screen))
        // The backend keeps the messages in order with their author flag: the driver's first, then
        // the rider's.
        assertEquals(listOf(false to "I am at the entrance", true to "Coming down"),
            backend.state.messages.getValue(order.id).map { it.mine to it.text })
    }

    @Test
    fun aMessageIsARowOfItsAuthorTextAndTimeAboveTheInput() {
        val phone = "79990007786"
        signIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null, cityId = 1).also { backend.state.orders[it.id] = it }
        // The returned message is kept for its sentAt time.
        val sent = backend.driverWrites(order.id, "I am at the entrance")

        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatActivity::class.java).putExtra("ride_id", order.id)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // Waits until the list has at least one laid-out row.
        settle(20_000) { (screen.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The row's views are read in the order author, text, time.
        val row = listOf(R.id.itemValueText, R.id.itemTitleText, R.id.itemSubtitleText).map { list.getChildAt(0).findViewById<TextView>(it) }
        // The expected time is sentAt formatted as HH:mm in UTC; for example, sentAt 0 gives
        // "00:00".
        val time = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(sent.sentAt))
        assertEquals(listOf("Driver", "I am at the entrance", time), row.map { it.text.toString() })

        // The author over the text over the time; the list under the toolbar, the input under the list.
        fun y(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        val (bar, input) = screen.findViewById<View>(R.id.toolbar) to screen.findViewById<View>(R.id.searchInput)
        // The author's bottom must not pass the text's top, and the text's bottom must not pass
        // the time's top.
        assertTrue(row[0].bottom <= row[1].top && row[1].bottom <= row[2].top)
        // The toolbar's bottom sits at or above the list's top, the list's bottom at or above the
        // input's top, and the input is visible.
        assertTrue(y(bar) + bar.height <= y(list) && y(list) + list.height <= y(input) && input.isShown)
    }

    @Test
    fun aFinishedTripsChatClosesWithTheErrorToast() {
        val phone = "79990007785"
        signIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.COMPLETED, 55.75, 37.61, null, cityId = 1).also { backend.state.orders[it.id] = it }

        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatActivity::class.java).putExtra("ride_id", order.id)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // The screen closes by itself; nothing is tapped.
        settle(20_000) { screen.isFinishing }

        assertEquals(true, screen.isFinishing)
        // The latest toast carries the screen's error text.
        assertEquals("Something went wrong. Try again", ShadowToast.getTextOfLatestToast())
    }
}
