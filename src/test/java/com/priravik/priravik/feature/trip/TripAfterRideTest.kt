/*
 * Tests what the trip screen does once a ride is over, using a backend built with stepSeconds =
 * 3600. The open helper seeds a two-point order with the given status and keeps its
 * ActivityController for tearDown. One test taps the favourite button on a completed trip, then
 * checks the snackbar text and the backend's favourites. The other registers a store app in
 * Robolectric's package manager and moves an in-trip order to COMPLETED with pushStatus. It then
 * expects a started store activity that names the app's package.
 */
package com.priravik.priravik.feature.trip

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.newSnackbarQueue
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the trip screen offers once the ride is over: its route as a favourite, the store's review of the app. */
@RunWith(RobolectricTestRunner::class)
class TripAfterRideTest {
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008873"
    /**
     * Kept so tearDown can wind down the screen. It stays null if a test fails before open runs,
     * which the safe calls in tearDown allow.
     */
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        // The activity's lifecycle is ended before the backend stops.
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Returns the backend's own Order object, so a test can change its status and push it
     * afterwards.
     */
    private fun open(status: Int): Pair<BackendState.Order, TripActivity> {
        val order = BackendState.Order(backend.state.nextId(), phone,
            listOf(mapOf("lat" to 55.731, "lon" to 37.603, "Title" to "Park Avenue, 22"), mapOf("lat" to 55.753, "lon" to 37.621)),
            "economy", 180.0, status, 55.74, 37.61, null, cityId = 1).also { backend.state.orders[it.id] = it }
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        return order to controller!!.get()
    }

    @Test
    fun aFinishedRidesRouteSavedAsAFavouriteIsToldInASnackbar() {
        newSnackbarQueue()
        backend.startSignedIn(phone)
        val (_, screen) = open(BackendState.COMPLETED)
        val favorite = screen.findViewById<View>(R.id.tripFavorite)
        settle { favorite.visibility == View.VISIBLE }

        favorite.performClick()
        // Looks up the snackbar's text view by the Material library's id; it is null until a
        // snackbar is shown.
        fun snackText() = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        settle { snackText() != null }

        assertEquals("The route is in your favourites", snackText())
        // Exactly one favourite is stored under the rider's phone.
        assertEquals(1, backend.state.favorites[phone]?.size)
    }

    @Test
    fun aRideThatEndsWhileFollowedAsksForTheStoresReview() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val store = ComponentName("ru.vk.store", "ru.vk.store.Main")
        // Robolectric's package manager knows no apps by default. Installing the package, its
        // activity and a launcher filter makes the store resolvable, so the screen can start it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = store.packageName })
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        backend.startSignedIn(phone)
        val (order, screen) = open(BackendState.IN_TRIP)
        // Waits until the view model holds this trip, so the pushed status reaches a trip that is
        // already being followed.
        settle { screen.tripViewModel.trip.id == order.id }

        // Changes the backend's order, then pushStatus sends it to the app as a live status
        // change.
        order.status = BackendState.COMPLETED
        backend.pushStatus(order)
        val started = mutableListOf<Intent>()
        // nextStartedActivity removes each intent as it returns it and gives null when the queue
        // is empty. generateSequence therefore drains every queued start on each poll, and
        // collecting them keeps earlier starts visible across polls.
        settle(20_000) { started += generateSequence { shadowOf(app).nextStartedActivity }; started.any { it.component == store } }

        // single also checks that the store was started exactly once.
        assertEquals(app.packageName, started.single { it.component == store }.getStringExtra("reviewedPackage"))
    }
}
