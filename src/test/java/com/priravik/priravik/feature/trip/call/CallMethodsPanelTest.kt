package com.priravik.priravik.feature.trip.call

import android.content.Intent
import android.view.View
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trip screen's contacts: the driver's call method opens the dialler with the driver's number. */
@RunWith(RobolectricTestRunner::class)
class CallMethodsPanelTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008814"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theDriversCallMethodDialsTheDriver() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ASSIGNED, 55.76, 37.62, null, cityId = 1, driver = "Ivan",
            driverPhone = "+79990001234").also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val screen = Robolectric.buildActivity(TripActivity::class.java, intent).setup().get()
        settle { screen.findViewById<View>(R.id.tripCall).visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.tripCall).performClick()
        val panel = { screen.supportFragmentManager.findFragmentByTag("call_methods") as? CallMethodsPanel }
        settle { (panel()?.recyclerView?.adapter?.itemCount ?: 0) > 0 }
        val rows = panel()!!.recyclerView
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        val titles = (0 until rows.adapter!!.itemCount).map { (rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        assertEquals(listOf("Write to the driver", "Call the driver", "Close"), titles)
        assertEquals("Driver", panel()!!.titleView.text.toString())

        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+79990001234", dial.data.toString())
    }
}
