/*
 * Hosts MapViewFragment in a plain FragmentActivity with StateMapViewFactory and takes the map
 * from initMap's callback. It then draws a three-point route, zooms to its bounding box and checks
 * the markers, the route line and the camera the map ends with.
 */
package app.map4

import androidx.fragment.app.FragmentActivity
import app.map.command.MapCommand
import app.map.markers.drawRouteLines
import app.map.markers.drawRouteMarkers
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.MapView2
import app.map2.boundingBox
import mapstandin.StateMapView
import mapstandin.StateMapViewFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapViewFragmentTest {

    @Test
    fun theHostedMapShowsTheRouteAndZoomsToIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var ready: MapView2? = null
        // The cast below relies on the callback having run by the time commitNow returns, which
        // runs the fragment's lifecycle synchronously.
        val fragment = MapViewFragment().apply { initMap(StateMapViewFactory()) { ready = it } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val map = ready as StateMapView
        map.init(MapOptions("day", "night", MapOptions.CameraTarget.PointTarget(MapLocation(55.0, 37.0), 12f)))
        val route = listOf(MapLocation(55.70, 37.50), MapLocation(55.75, 37.60), MapLocation(55.80, 37.70))
        // Three points give one intermediate marker.
        map.drawRouteMarkers(activity, route)
        map.drawRouteLines(activity, emptyList(), emptyList(), route, isDarkTheme = false)
        // boundingBox is non-null for this non-empty route.
        map.moveCamera(MapCommand.ZoomBox(route.boundingBox()!!))

        assertEquals(setOf("FIRST_ROUTE_MARKER", "INTERMITTENT_ROUTE_MARKER1", "LAST_ROUTE_MARKER"), map.markers.keys)
        assertEquals(route, map.solidLines.getValue("ROUTE_LINE").points)
        // The centre is the box's midpoint: (55.70 + 55.80) / 2 = 55.75 and (37.50 + 37.70) / 2 =
        // 37.60.
        assertEquals(55.75, map.center!!.latitude, 1e-9)
        assertEquals(37.60, map.center!!.longitude, 1e-9)
        // A 0.2-degree route is shown closer than the starting zoom but not at the street level.
        assertTrue(map.zoom.zoom in 8f..12f)
    }
}
