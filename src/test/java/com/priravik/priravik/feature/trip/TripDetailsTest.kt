package com.priravik.priravik.feature.trip

import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.map2.MapLocation
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import mapstandin.StateMapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The trip screen's content: the map with the route (and the car once a driver is set), the route, price, driver and car. */
@RunWith(RobolectricTestRunner::class)
class TripDetailsTest {
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008871"
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun theMapAndDetailsFollowTheTripFromTheSearchToTheCar() {
        backend.startSignedIn(phone)
        val route = listOf(mapOf("lat" to 55.731, "lon" to 37.603, "Title" to "Park Avenue, 22"),
            mapOf("lat" to 55.753, "lon" to 37.621, "Title" to "Harbour Street, 15"))
        val order = BackendState.Order(backend.state.nextId(), phone, route, "economy", 180.0, BackendState.SEARCHING,
            55.741, 37.613, null, cityId = 1).also { backend.state.orders[it.id] = it }
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        val screen = controller!!.get()
        val map = screen.binding.tripMap.getChildAt(0).tag as StateMapView
        settle { map.solidLines["ROUTE_LINE"] != null }

        // Searched for: the route from point to point, its ends marked, the pickup to pulse at (an endless animation,
        // run only while the screen has the window's focus, which it has not here), no car.
        assertEquals(listOf(MapLocation(55.731, 37.603), MapLocation(55.753, 37.621)), map.solidLines.getValue("ROUTE_LINE").points)
        assertTrue(map.markers.keys.containsAll(listOf("FIRST_ROUTE_MARKER", "LAST_ROUTE_MARKER")))
        assertEquals(MapLocation(55.731, 37.603), screen.tripViewModel.routeState.value!!.pulseAnimation)
        assertNull(map.markers["TRIP_DRIVER"])
        assertEquals("Park Avenue, 22 → Harbour Street, 15", screen.findViewById<TextView>(R.id.tripRoute).text.toString())
        assertEquals("Price: 180.00 USD", screen.findViewById<TextView>(R.id.tripPrice).text.toString())

        // A car takes it: its driver and car, its plate in the status, the car on the map and its way to the pickup.
        backend.tick()
        val status = screen.findViewById<TextView>(R.id.tripStatus)
        fun plates() = (status.text as? Spanned)?.getSpans(0, status.text.length, ImageSpan::class.java)?.size ?: 0
        // The plate picture comes from the backend through the app's image loader.
        settle(30_000) { map.markers["TRIP_DRIVER"] != null && plates() == 1 }
        assertEquals("Ivan, white Kia Rio A123BC", screen.findViewById<TextView>(R.id.tripDriver).text.toString())
        assertTrue(status.text.toString(), status.text.startsWith("Driver on the way: white Kia Rio") && plates() == 1)
        assertEquals(MapLocation(order.driverLat, order.driverLon), map.markers.getValue("TRIP_DRIVER").location)
        assertEquals(MapLocation(55.731, 37.603), map.dashLines.getValue("ROUTE_TO_START_LINE").points.last())
        assertNull(screen.tripViewModel.routeState.value!!.pulseAnimation)
    }
}
