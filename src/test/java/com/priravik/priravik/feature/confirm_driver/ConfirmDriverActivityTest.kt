package com.priravik.priravik.feature.confirm_driver

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver waits at the pickup: the confirmation screen tells them the rider is coming out. */
@RunWith(RobolectricTestRunner::class)
class ConfirmDriverActivityTest {
    // The driver keeps waiting however long the screen takes to come up (no status steps).
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008821"
    private var screen: org.robolectric.android.controller.ActivityController<ConfirmDriverActivity>? = null

    // The screen's view model polls the trips until it is destroyed: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun open(status: Int): Pair<BackendState.Order, ConfirmDriverActivity> {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, status, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }
        // The screen comes up over the lock screen.
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val intent = Intent(context, ConfirmDriverActivity::class.java).putExtra("extraOrderId", order.id.toString())
        return order to Robolectric.buildActivity(ConfirmDriverActivity::class.java, intent).setup().also { screen = it }.get()
    }

    @Test
    fun theRiderComingOutReachesTheWaitingDriver() {
        val (order, screen) = open(BackendState.DRIVER_ARRIVED)
        val status = screen.findViewById<TextView>(R.id.orderText)
        // The server's text for the waiting driver.
        settle { status.text.toString() == "Ivan is waiting for you at the pickup" }
        assertEquals("Ivan is waiting for you at the pickup", status.text.toString())

        screen.findViewById<TextAccentButton>(R.id.bConfirm).performSectionClick(0)
        settle { screen.isFinishing }

        assertTrue(order.clientGoesOut)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aTripWhoseDriverIsNotWaitingClosesTheScreen() {
        val (order, screen) = open(BackendState.DRIVER_ASSIGNED)
        settle { screen.isFinishing }

        assertTrue(screen.isFinishing)
        assertFalse(order.clientGoesOut)
    }
}
