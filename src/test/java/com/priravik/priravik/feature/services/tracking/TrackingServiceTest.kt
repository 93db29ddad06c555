/*
 * Robolectric tests of TrackingService against a StandInBackend whose trip never advances on its
 * own, so every status change comes from backend.tick() in the test. Orders are written straight
 * into the backend state and then loaded through TripsRepository.getTrips, after the rider has
 * been signed in and authorized. What the service shows is read from its last foreground
 * notification's ticker and from the shadow NotificationManager by notification id. The controller
 * field keeps the built service so tearDown can destroy it before the backend stops.
 */
package com.priravik.priravik.feature.services.tracking

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.os.Vibrator
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import app.trips2.TripsRepository
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.feature.push.google.PushService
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
    /**
     * One rider phone shared by all tests; each test instance still runs its own backend.
     */
    private val phone = "79990008841"
    /**
     * Nullable because a test that fails before building the service leaves it unset, and tearDown
     * then skips destroy.
     */
    private var controller: ServiceController<TrackingService>? = null

    @After
    fun tearDown() {
        // The service is destroyed before the backend stops, so it does not outlive the server it
        // talks to.
        controller?.destroy()
        backend.stop()
    }

    /** The trip notification's status and text (its ticker: "status text"). */
    private fun shown() = shadowOf(controller!!.get()).lastForegroundNotification?.tickerText?.toString()

    /** The rider's order on the backend, loaded by the app (its socket being on, the app polls no more). */
    private fun order(status: Int) = BackendState.Order(backend.state.nextId(), phone,
        listOf(mapOf("lat" to 55.75, "lon" to 37.61)), "economy", 180.0, status, 55.76, 37.62, null, cityId = 1,
        driver = "Ivan").also { backend.state.orders[it.id] = it }
        .also { runBlocking { provided<TripsRepository>("tripsInteractorProvider").getTrips(true, true, true) } }

    /** The rider signed in, as the presenter follows an authorized rider's trips only. */
    private fun signIn() {
        backend.startSignedIn(phone)
        // auth() must return a non-null handle; the !! fails the test at once if it does not.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // Sign-in is given the longer 20_000 settle limit and must complete before any order is
        // loaded.
        settle(20_000) { login.isCompleted }
    }

    private fun startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        controller = Robolectric.buildService(TrackingService::class.java).create().startCommand(0, 1)
    }

    /**
     * An order's push starts the service: its notification names the trip's status with the car, each status change on
     * the backend gives its alert (the waiting driver's names the car's plate), the finished trip stops the service; a
     * tap opens the trip.
     */
    @Test
    fun anOrdersPushStartsTheServiceThatFollowsTheTrip() {
        signIn()
        // The order starts in the searching state and gets the first free car at once; first()
        // throws if the backend has no free car.
        val order = order(BackendState.SEARCHING).also { backend.state.assignCar(it, backend.state.freeCars.first()) }
        val trips = provided<TripsRepository>("tripsInteractorProvider")
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The shadow ActivityManager reports the app's own process with cached importance, so code
        // that checks process importance sees the app as not in the foreground.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName; pkgList = arrayOf(app.packageName); importance = IMPORTANCE_CACHED
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        // The service is built but not yet created; its binder is registered so a bindService to
        // TrackingService reaches this very instance.
        controller = Robolectric.buildService(TrackingService::class.java)
        shadowOf(app as Application).setComponentNameAndServiceForBindService(ComponentName(app, TrackingService::class.java),
            controller!!.get().onBind(null))

        backend.tick()
        // The push names the order id and carries the rider-facing message text; delivering it
        // should make the app start the tracking service.
        Robolectric.buildService(PushService::class.java).create().get().deliver(mapOf("orderid" to "${order.id}",
            "messageid" to "o1", "messagetype" to "CLI_ORD", "message" to "Driver found: White sedan"))
        // The push starts the service through the context, so the test waits for that start
        // request and then feeds its intent into the prepared controller.
        settle { shadowOf(app).peekNextStartedService() != null }
        controller!!.withIntent(shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Reads the title of the notification posted under an id, or null while none is posted.
        fun alert(id: Int) = notifications.getNotification(id)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        // The ticker joins the trip's status with the car, so one string checks both.
        settle { shown() == "Driver found white Kia Rio" }
        assertTrue(notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Driver found: White sedan" })
        // Tapping the notification opens the trip: its pending intent carries the order id under
        // extraTripId, with 0 read back if the extra is missing.
        assertEquals(order.id, shadowOf(shadowOf(controller!!.get()).lastForegroundNotification.contentIntent).savedIntent
            .getLongExtra("extraTripId", 0))

        // Each step advances the backend once and then reloads the trips by hand, since the app
        // does not poll while its socket is on.
        fun step() = backend.tick().also { runBlocking { trips.getTrips(true, true, true) } }
        step()
        settle { alert(4) != null }
        // Title and channel are compared as one pair, so a mismatch in either fails the same
        // assertion.
        assertEquals("Driver is waiting: white Kia Rio A123BC" to "2", alert(4) to notifications.getNotification(4).channelId)
        repeat(2) { step() }
        // Two more steps finish the trip; the test waits both for the final alert and for the
        // service to stop itself.
        settle { alert(9) != null && shadowOf(controller!!.get()).isStoppedBySelf }
        assertEquals("Completed", alert(9))
        assertTrue(shadowOf(controller!!.get()).isStoppedBySelf)
    }

    @Test
    fun withNoActiveTripTheServiceStopsOnceTheTripsAreLoaded() {
        signIn()
        // The only order is already completed, so the rider has no active trip.
        order(BackendState.COMPLETED)

        startService()
        val service = shadowOf(controller!!.get())
        // The service stops itself once the trips have loaded and none is active.
        settle { service.isStoppedBySelf }
        assertTrue(service.isStoppedBySelf)
    }

    @Test
    fun aWaitingDriverRemindsTheRiderEveryFiveSeconds() {
        signIn()
        order(BackendState.DRIVER_ARRIVED)

        startService()
        settle { shown()?.startsWith("The driver is waiting") == true }
        val vibrator = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(Vibrator::class.java))
        // Nothing vibrates as soon as the waiting status is shown.
        assertFalse(vibrator.isVibrating)
        // Advancing the main looper five seconds fires the first reminder, whose vibration pattern
        // is then checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertArrayEquals(longArrayOf(0, 300, 300, 300, 300), vibrator.pattern)
    }
}
