package com.priravik.priravik.feature.main

import android.app.Application
import android.app.KeyguardManager
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import app.trips2.OrderUiCallbacks
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The main screen follows the rider's trips: a driver waiting at the pickup opens the confirmation screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenWaitingDriverTest {
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val screens = mutableListOf<ActivityController<*>>()

    // Both screens poll the trips until they stop: a poll after the test would reach a later one.
    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun aWaitingDriverOpensTheConfirmationFromTheMainScreen() {
        val phone = "79990008831"
        backend.startSignedIn(phone)
        // The session opened as the splash opens it: the main screen asks whether the rider is authorized.
        val auth = provided<AuthInteractor>("authInteractorProvider")
        auth.subscribe(object : OrderUiCallbacks {
            override fun onDismiss() = Unit
            override fun onError(ex: Exception) = Unit
        }, false)
        val login = runBlocking { auth.auth()!! }
        settle(20_000) { login.isCompleted }
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.DRIVER_ARRIVED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }

        screens += Robolectric.buildActivity(MainActivityV2Test.Screen::class.java).setup()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val app = shadowOf(context)
        var confirm: Intent? = null
        settle(20_000) {
            generateSequence { app.nextStartedActivity }
                .firstOrNull { it.component?.className == ConfirmDriverActivity::class.java.name }
                ?.let { confirm = it }
            confirm != null
        }
        assertEquals(order.id.toString(), confirm?.getStringExtra("extraOrderId"))

        // The confirmation opened so shows the waiting driver's trip, over the lock screen.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val screen = Robolectric.buildActivity(ConfirmDriverActivity::class.java, confirm).setup().also { screens += it }.get()
        val status = screen.findViewById<TextView>(R.id.orderText)
        settle { status.text.isNotEmpty() }
        assertTrue(status.text.isNotEmpty())
        assertFalse(screen.isFinishing)
    }
}
