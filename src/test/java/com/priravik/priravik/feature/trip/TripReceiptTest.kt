/*
 * Checks the receipt button of a completed trip against the e-mail in the rider's profile. With an
 * address, the backend records where the receipt went and the screen says so. Without one, the
 * screen shows the server's refusal and nothing is recorded. sendReceipt seeds the profile and the
 * order, builds the trip screen, waits for the receipt button and clicks it; each test then waits
 * for its message inside tripContent. texts flattens a view tree into its strings, so a message is
 * found wherever it sits in the layout.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** A finished trip's receipt sent from the trip screen to the e-mail of the rider's profile. */
@RunWith(RobolectricTestRunner::class)
class TripReceiptTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008833"
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Walks the tree depth-first: a TextView gives its own text, a ViewGroup gives its children's
     * texts in child order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun sendReceipt(email: String?): Pair<TripActivity, BackendState.Order> {
        backend.startSignedIn(phone)
        // A null Email goes into the profile map as it is, which is how the refusal case is set
        // up.
        backend.state.profiles[phone] = mutableMapOf("Name" to "Anna", "Email" to email)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.COMPLETED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        controller = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val screen = controller!!.get()
        val receipt = screen.findViewById<View>(R.id.tripReceipt)
        settle { receipt.visibility == View.VISIBLE }
        receipt.performClick()
        return screen to order
    }

    @Test
    fun theReceiptGoesToTheProfilesEmailAndTheScreenOffersTheProfile() {
        val (screen, order) = sendReceipt("anna@example.com")
        val content = screen.findViewById<View>(R.id.tripContent)
        // The message is looked up among all texts under the content view, not in one fixed view.
        settle { texts(content).contains("The receipt is sent to your e-mail") }

        assertEquals("anna@example.com", backend.state.orderExtras[order.id]?.get("ReceiptSentTo"))
        // The screen also offers the profile alongside the sent message.
        assertTrue(texts(content).contains("Profile"))
    }

    @Test
    fun aProfileWithoutAnEmailShowsTheServersRefusal() {
        val (screen, order) = sendReceipt(null)
        val content = screen.findViewById<View>(R.id.tripContent)
        settle { texts(content).contains("Wrong e-mail address") }

        // The backend state shows no ReceiptSentTo for the order when the profile had no address.
        assertEquals(null, backend.state.orderExtras[order.id]?.get("ReceiptSentTo"))
    }
}
