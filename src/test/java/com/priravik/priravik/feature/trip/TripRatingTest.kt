/*
 * Checks that tapping dislike on a completed trip's screen starts the review screen for that trip
 * with the like flag false. A completed order is written straight into the backend state. The trip
 * screen is then built for its id through a Robolectric controller, and the started intent is read
 * from the activity's shadow. The controller is kept in a field so tearDown can take the screen
 * through pause, stop and destroy before the backend stops.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A finished trip is rated from the trip screen: the review opens for it with the rider's like or dislike. */
@RunWith(RobolectricTestRunner::class)
class TripRatingTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008877"
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        // The null checks skip the lifecycle calls when no screen was built, and the backend is
        // stopped either way.
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun aDislikeOnTheFinishedTripOpensItsReview() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.COMPLETED, 55.76, 37.62, null, cityId = 1, driver = "Ivan")
            .also { backend.state.orders[it.id] = it }
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        val screen = controller!!.get()
        // The dislike button is used only after the review row has turned visible.
        settle { screen.findViewById<View>(R.id.tripReview).visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.tripDislike).performClick()
        val review = shadowOf(screen).nextStartedActivity
        assertEquals(ReviewTripActivity::class.java.name, review.component?.className)
        assertEquals(order.id, review.getSerializableExtra("extraTripId"))
        // The default passed to getBooleanExtra is true, so a missing extra fails this check
        // instead of passing on a default false.
        assertEquals(false, review.getBooleanExtra("extraLike", true))
    }
}
