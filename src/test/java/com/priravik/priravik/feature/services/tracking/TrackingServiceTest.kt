package com.priravik.priravik.feature.services.tracking

import android.app.Notification
import android.content.Context
import android.os.Looper
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import app.trips2.TripsRepository
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/** The tracking service shows the rider's trip in its foreground notification until the trip ends. */
@RunWith(RobolectricTestRunner::class)
class TrackingServiceTest {
    // The trip moves on only when the test moves it (no status steps).
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008841"
    private var controller: ServiceController<TrackingService>? = null

    @After
    fun tearDown() {
        controller?.destroy()
        backend.stop()
    }

    private fun title() = shadowOf(controller!!.get()).lastForegroundNotification
        ?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun order(status: Int) = BackendState.Order(backend.state.nextId(), phone,
        listOf(mapOf("lat" to 55.75, "lon" to 37.61)), "economy", 180.0, status, 55.76, 37.62, null, cityId = 1,
        driver = "Ivan").also { backend.state.orders[it.id] = it }

    private fun startService() {
        controller = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 1)
    }

    @Test
    fun theTripsStatusShowsUntilTheTripIsFinished() {
        backend.startSignedIn(phone)
        val order = order(BackendState.DRIVER_ASSIGNED)

        startService()
        settle { title() == "Driver on the way" }
        assertEquals("Driver on the way", title())

        // The trip ends on the backend; the interactor's next load of the trips ends the service.
        order.status = BackendState.COMPLETED
        runBlocking { provided<TripsRepository>("tripsInteractorProvider").getTrips(true, true, true) }
        val service = shadowOf(controller!!.get())
        settle { service.isStoppedBySelf }
        assertTrue(service.isStoppedBySelf)
        assertTrue(service.isForegroundStopped)
    }

    @Test
    fun withNoActiveTripTheServiceStopsOnceTheTripsAreLoaded() {
        backend.startSignedIn(phone)
        order(BackendState.COMPLETED)

        startService()
        val service = shadowOf(controller!!.get())
        settle { service.isStoppedBySelf }
        assertTrue(service.isStoppedBySelf)
    }

    @Test
    fun aWaitingDriverRemindsTheRiderEveryFiveSeconds() {
        backend.startSignedIn(phone)
        order(BackendState.DRIVER_ARRIVED)

        startService()
        settle { title() == "Driver is waiting" }
        val vibrator = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(Vibrator::class.java))
        assertFalse(vibrator.isVibrating)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertArrayEquals(longArrayOf(0, 300, 300, 300, 300), vibrator.pattern)
    }
}
