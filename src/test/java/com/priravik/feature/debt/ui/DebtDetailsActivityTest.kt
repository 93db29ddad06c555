/*
 * Opens the debt list through DeeplinkRouter with the debtlist action link, then checks its first
 * row against one completed order seeded into StandInBackend: the amount text and both route
 * points. A tap on that row must add the pay2driver Pay2DriverPanel fragment. Clicking the panel's
 * first item must then mark the order paid and finish the activity. Each read of rows is preceded
 * by a settle and a layout done by hand, since rows exist only once the adapter is set and the
 * list is laid out.
 */
package com.priravik.feature.debt.ui

import android.content.Context
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.utils.applinks.DeeplinkRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The debt list the `debtlist` link opens: the rider's unpaid ride with its amount and route, paid from there. */
@RunWith(RobolectricTestRunner::class)
class DebtDetailsActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "79990008833"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theDebtLinkListsTheUnpaidRideWithItsRouteAndATapPaysIt() {
        backend.startSignedIn(phone)
        // Order 78 belongs to the signed-in phone, has two address maps keyed by Title, and has
        // the amount 150.0, which the row shows as 150.00 USD; the same object's paid flag is read
        // at the end.
        val ride = BackendState.Order(78, phone, listOf(mapOf("Title" to "Harbour Street 1"), mapOf("Title" to "Park Avenue 22")),
            "economy", 150.0, BackendState.COMPLETED, 0.0, 0.0, null).also { backend.state.orders[78] = it }
        // resolveIntent can yield null; the !! makes an unresolved link fail here rather than at
        // launch.
        val intent = DeeplinkRouter.resolveIntent(context, Uri.parse("priravik://open?action=debtlist"))!!
        val screen = Robolectric.buildActivity(DebtDetailsActivity::class.java, intent).setup().get()
        // The list is found as the first child of the content view rather than by an id.
        val list = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        settle { list.adapter != null }
        // Laid out at 1000 by 2000 so the adapter's first position gets a view holder.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        settle { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("150.00 USD", row.findViewById<TextView>(R.id.amountText).text.toString())
        val route = row.findViewById<RecyclerView>(R.id.addressList)
        assertEquals(listOf("Harbour Street 1", "Park Avenue 22"), (0 until route.childCount).map { route.getChildAt(it).findViewById<TextView>(R.id.pointText).text.toString() })

        // A tap on the ride opens its payment to the driver; "I have paid" settles it and the list closes.
        val at = System.currentTimeMillis()
        // A down and an up at the same time and the same point, 10,10 at the list's top left, make
        // a single tap for the list's touch handling.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { list.dispatchTouchEvent(MotionEvent.obtain(at, at, it, 10f, 10f, 0)) }
        settle { screen.supportFragmentManager.findFragmentByTag("pay2driver")?.view != null }
        val panel = screen.supportFragmentManager.findFragmentByTag("pay2driver") as Pay2DriverPanel
        // The panel's own list is laid out by hand too, at 1000 by 1000, before its first item can
        // be clicked.
        panel.recyclerView.measure(0, 0); panel.recyclerView.layout(0, 0, 1000, 1000)
        settle { panel.recyclerView.findViewHolderForAdapterPosition(0) != null }
        panel.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { screen.isFinishing }
        // ride is the object held in the backend state, so paid reflects the server having handled
        // the payment.
        assertTrue(ride.paid)
        assertTrue(screen.isFinishing)
    }
}
