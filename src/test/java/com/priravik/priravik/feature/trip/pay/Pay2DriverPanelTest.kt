package com.priravik.priravik.feature.trip.pay

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ride.model.OrderStatus
import app.ride.model.PayCommand
import app.trips2.TripsRepository
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The pay-to-driver panel on a finished ride's payment from the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class Pay2DriverPanelTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008899"

    class HostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `the paid command of a finished ride's payment marks it paid and no payment is asked again`() {
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.COMPLETED, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        backend.startSignedIn(phone)
        val trips = provided<TripsRepository>("tripsInteractorProvider")
        val trip = runBlocking { trips.getTrips(true) }.single() as OrderStatus

        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val panel = Pay2DriverPanel.newInstance(trip.pay2Driver!!, object : Pay2DriverPanel.OnCommandSelectedListener {
            override fun onCommandSelected(payCommand: PayCommand) {
                if (payCommand.type == PayCommand.PayCommandType.PAID_TYPE) runBlocking { trips.pay2DriverPaid(trip.endTime) }
            }
        })
        panel.show(activity.supportFragmentManager, "pay")
        shadowOf(Looper.getMainLooper()).idle()

        val view = panel.requireView()
        assertEquals("Pay 250.00 USD to the driver", view.findViewById<TextView>(R.id.bottomSheetListTitle).text)
        assertEquals(View.GONE, view.findViewById<View>(R.id.bottomSheetListEmpty).visibility)
        panel.recyclerView.measure(0, 0)
        panel.recyclerView.layout(0, 0, 1000, 1000)
        val row = panel.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("I have paid", row.findViewById<TextView>(R.id.title).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.icon).visibility)

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(order.paid)
        assertNull((runBlocking { trips.getTrips(true, true, true) }.single() as OrderStatus).pay2Driver)
    }
}
