package com.priravik.priravik.feature.joint_trip

import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.place.GeoPoint
import app.place.RouteAddress
import app.routepoint.RoutePoint
import app.strings.StringManager
import app.trips2.TripsService
import auth.login.IsAuthorizedUseCase
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import buildconfig.BuildConfiguration
import com.priravik.priravik.feature.login.settle
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared trips found for a route and day on the stand-in backend, as the results screen's view model lists them. */
@RunWith(RobolectricTestRunner::class)
class ResultsJointTripViewModelTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own backend here, and
     * tearDown stops it.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theTripsBetweenTwoCitiesOnTheDayAreListedAndATappedOneWaitsForTheLogin() {
        backend.startSignedIn("79990007746")
        val results = ResultsJointTripViewModel(provided<BuildConfiguration>("buildConfigurationProvider"),
            provided<TripsService>("jointTripsInteractorProvider"), made<IsAuthorizedUseCase>("isAuthorizedUseCase"),
            provided<StringManager>("stringManagerProvider"))
        // clear() drops every field first, so the time is exactly noon UTC with zero seconds and
        // milliseconds, whatever the host's time zone is.
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2030, Calendar.JUNE, 1, 12, 0) }.time
        val route = arrayListOf(
            RoutePoint(pointData = RouteAddress(name = "Harbour Street", cityID = 1, coordinate = GeoPoint(55.751, 37.618))),
            RoutePoint(pointData = RouteAddress(name = "Bay Road", cityID = 2, coordinate = GeoPoint(45.04, 38.97))))
        // The view model reads its route and day from these bundle keys, so the keys must match
        // what it looks up on restore.
        results.restoreFromBundle(bundleOf("extraPoints" to route, "extraDate" to day))

        results.updateResults()
        // The load runs in the background, so settle polls until a result list is published.
        settle { results.results.value != null }

        val found = results.results.value!!
        assertEquals(listOf(501L, 502L), found.map { it.id })
        assertEquals(listOf(3, 4), found.map { it.freeSeats })
        assertEquals(false, results.empty.value)

        // The rider's login is not confirmed in this session: a tapped trip waits for the login screen.
        runBlocking { results.goToJointTripInfo(ApplicationProvider.getApplicationContext(), found[1]) }
        // The runnable event carries the step deferred until login, and itemEvent stays null
        // because the trip is not opened directly.
        settle { results.runnableEvent.value != null }
        assertNull(results.itemEvent.value)
    }
}
