/*
 * Runs JointTripActivity on a backend that each test starts and tearDown stops. Every test uses a
 * fixed UTC day and a two-point route across two cities. Each opens the screen from an intent that
 * either starts on the search form or goes straight to the results. It waits for the expected
 * fragment in fragmentContainer, then checks the listed trips, the empty-day state, the empty form
 * opened from a deep link, or the way back from the results to the form. shownSeats lays out a
 * results list and reads each row's seat count.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.place.GeoPoint
import app.place.RouteAddress
import app.routepoint.RoutePoint
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shared trips' search screen on the stand-in backend: a route and day searched, its trips listed, one tapped. */
@RunWith(RobolectricTestRunner::class)
class JointTripActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Each call lays the list out at 1000×4000 so the rows are bound, then reads the seatsChip of
     * each row in order.
     */
    private fun shownSeats(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.seatsChip).text.toString() }
    }

    /**
     * clear() zeroes the fields that are not set, including milliseconds, so the Date compares
     * equal when the form gives it back later.
     */
    private val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2030, Calendar.JUNE, 1, 12, 0) }.time
    /**
     * The place names of the two points form the results title, and their names fill the form
     * after going back.
     */
    private val route = listOf(
        RoutePoint(pointData = RouteAddress(name = "Harbour Street", cityID = 1, placeName = "Northport", coordinate = GeoPoint(55.751, 37.618))),
        RoutePoint(pointData = RouteAddress(name = "Bay Road", cityID = 2, placeName = "Southbay", coordinate = GeoPoint(45.04, 38.97))))

    @Test
    fun theSearchedRouteListsTheTripsOfTheDayAndATappedOneAsksForTheLogin() {
        backend.startSignedIn("79990007748")
        val intent = JointTripActivity.createIntent(ApplicationProvider.getApplicationContext(), route, day)
        val screen = Robolectric.buildActivity(JointTripActivity::class.java, intent).setup().get()
        settle { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is JointTripFragment }

        // Clicking section 0 of the button starts the search for the route and day in the intent.
        screen.findViewById<TextAccentButton>(R.id.btnRateLater).performSectionClick(0)
        // The results list may not exist yet, so the lookup is null-safe and the wait ends when
        // two rows show.
        settle { screen.findViewById<RecyclerView?>(R.id.resultsList)?.let { shownSeats(it).size == 2 } == true }

        val list = screen.findViewById<RecyclerView>(R.id.resultsList)
        // Seat counts of the two trips, in list order.
        assertEquals(listOf("3", "4"), shownSeats(list))
        // The title joins the two place names with " - ".
        assertEquals("Northport - Southbay", screen.supportActionBar?.title?.toString())

        // The rider's login is not confirmed in this session: the tapped trip waits for the login screen.
        list.getChildAt(1).performClick()
        // The login screen is started for a result, so the test peeks at that queue.
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun aDayWithoutTripsOffersARegularOrderWithNoLoaderOverIt() {
        backend.startSignedIn("79990007750")
        // June 3 of the same year, a day the backend returns no trips for.
        val noTrips = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2030, Calendar.JUNE, 3, 12, 0) }.time
        // showResults opens the results page directly.
        val intent = JointTripActivity.createIntent(ApplicationProvider.getApplicationContext(), route, noTrips, showResults = true)
        val screen = Robolectric.buildActivity(JointTripActivity::class.java, intent).setup().get()
        // as? gives null until the results fragment is in the container.
        fun results() = screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? ResultsJointTripFragment
        settle { results()?.view?.findViewById<View>(R.id.bCreateRegularOrder)?.visibility == View.VISIBLE }

        val page = results()!!.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.bCreateRegularOrder).visibility)
        // Once the regular-order button shows, the loader must be gone.
        assertEquals(View.GONE, page.findViewById<View>(R.id.loader).visibility)
    }

    @Test
    fun theFormOpenedByItsLinkShowsItsEmptyFromAndToFields() {
        backend.startSignedIn("79990007747")
        // The deep link's action parameter opens the order form, here with no route.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("priravik://app?action=createintercityorder"))
            .setClass(ApplicationProvider.getApplicationContext(), JointTripActivity::class.java)
        val screen = Robolectric.buildActivity(JointTripActivity::class.java, link).setup().get()
        settle { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is JointTripFragment }
        // Each route point view has its own tvButtonTitle.
        fun title(id: Int) = screen.findViewById<View>(id).findViewById<TextView>(R.id.tvButtonTitle)

        // An empty point reads its hint as its title, in a colour that shows (it was a colour list read as a transparent one).
        assertEquals(listOf("From", "To"), listOf(title(R.id.routePoint2).text.toString(), title(R.id.routePoint3).text.toString()))
        // 255 is full alpha, so the title is opaque.
        assertEquals(255, Color.alpha(title(R.id.routePoint2).currentTextColor))
    }

    @Test
    fun resultsOpenedDirectlyGoBackToTheSearchFormWithTheirRoute() {
        backend.startSignedIn("79990007749")
        val intent = JointTripActivity.createIntent(ApplicationProvider.getApplicationContext(), route, day, showResults = true)
        val screen = Robolectric.buildActivity(JointTripActivity::class.java, intent).setup().get()
        settle { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is ResultsJointTripFragment }

        // Going back from the results to the form.
        screen.onBackPressedDispatcher.onBackPressed()
        settle { screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is JointTripFragment }

        assertEquals("Shared trips", screen.supportActionBar?.title?.toString())
        // The form's view model is keyed by the fragment now in the container.
        val form = ViewModelProvider(screen.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!)[JointTripViewModel2::class.java]
        assertEquals(listOf("Harbour Street", "Bay Road"), form.points.value!!.map { it.pointData?.name })
        // The date pair's first value is the searched day.
        assertEquals(day, form.date.value?.first)
    }
}
