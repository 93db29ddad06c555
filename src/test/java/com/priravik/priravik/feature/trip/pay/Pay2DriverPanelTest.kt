/*
 * Pays a completed order of 250.0 to the driver from its trip screen. The pay button is waited
 * for, then clicked to open the panel tagged pay_to_driver. That panel's title shows the amount,
 * and its first row is the paid command. Clicking that row marks the order paid in the backend
 * state, and the pay button then goes away.
 */
package com.priravik.priravik.feature.trip.pay

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.TripActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The pay-to-driver panel opened from a finished ride's trip screen, on the stand-in backend's payment. */
@RunWith(RobolectricTestRunner::class)
class Pay2DriverPanelTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008899"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `the paid command of a finished ride's payment marks it paid and no payment is asked again`() {
        // The order is stored before sign-in, so it is already in the backend when the rider's
        // session starts.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.COMPLETED, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        backend.startSignedIn(phone)
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val controller = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val screen = controller.get()
        val pay = screen.findViewById<Button>(R.id.tripPay2Driver)
        settle { pay.visibility == View.VISIBLE }
        assertEquals("Pay the driver", pay.text.toString())

        pay.performClick()
        fun panel() = screen.supportFragmentManager.findFragmentByTag("pay_to_driver") as? Pay2DriverPanel
        settle { panel()?.view != null }
        val view = panel()!!.requireView()
        // The amount 250.0 appears as "250.00 USD" inside the title sentence.
        assertEquals("Pay 250.00 USD to the driver", view.findViewById<TextView>(R.id.bottomSheetListTitle).text)
        // The list is measured and laid out so that position 0 has a view holder.
        val rows = panel()!!.recyclerView.apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("I have paid", row.findViewById<TextView>(R.id.title).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.icon).visibility)

        row.performClick()
        settle { pay.visibility == View.GONE }
        // The backend state holds this same Order object, so paid is read from it directly.
        assertTrue(order.paid)
        controller.pause().stop().destroy()
    }
}
