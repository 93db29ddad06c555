/*
 * Checks the route-drawing extension functions on MapView2 by the overlay commands they send.
 * RecordingMap keeps every drawOverlay command in call order, so a test can index into one call's
 * output; StateMapView applies the commands, so a test can read which markers remain. The marker
 * tests fix the tag scheme (first, numbered intermediates, last) and the three removals sent
 * before any drawing. The line test fixes the order of the walk, end and route commands and the
 * theme colour of the route. Each test builds its own map, so no state passes between tests.
 */
package app.map.markers

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.map.command.MapCommand
import app.map.command.MapOverlayCommand
import app.map2.CameraPosition2
import app.map2.MapDataSource
import app.map2.MapEvent
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.MapView2
import colors.ChatColors
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteDrawingTest {

    /** Records what the app's map code asks the map to draw. */
    private class RecordingMap : MapView2 {
        /**
         * Commands in the order drawOverlay received them; tests clear it between calls so that
         * only one call's commands are checked.
         */
        val overlays = mutableListOf<MapOverlayCommand>()
        override val isReady = true
        override val dataSource: MapDataSource? = null
        override fun init(options: MapOptions, startPadding: Int, topPadding: Int, endPadding: Int, bottomPadding: Int) {}
        override fun drawOverlay(drawableIntent: MapOverlayCommand) { overlays += drawableIntent }
        override fun moveCamera(cameraIntent: MapCommand) {}
        override val cameraPositions = MutableSharedFlow<CameraPosition2>()
        override val gestureEvents = MutableStateFlow<MapEvent>(MapEvent.Init)
        override suspend fun awaitDataSource(): MapDataSource? = null
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Four points give one first marker, two intermediate markers and one last marker in the first
     * test.
     */
    private val points = listOf(MapLocation(55.0, 37.0), MapLocation(55.1, 37.1), MapLocation(55.2, 37.2), MapLocation(55.3, 37.3))

    @Test
    fun routeMarkersTagStartMiddleAndEndAndClearTogether() {
        val map = RecordingMap()
        map.drawRouteMarkers(context, points)
        // The three removals of the previous route's markers come first.
        val markers = map.overlays.drop(3).map { (it as MapOverlayCommand.DrawIconMarker).marker }
        assertEquals(
            listOf("FIRST_ROUTE_MARKER", "INTERMITTENT_ROUTE_MARKER1", "INTERMITTENT_ROUTE_MARKER2", "LAST_ROUTE_MARKER"),
            markers.map { it.tag },
        )
        // Each marker sits on its input point, in input order.
        assertEquals(points, markers.map { it.location })
        // Each marker can render its icon.
        markers.forEach { assertNotNull(it.iconFactory.createBitmap(it.heightPx, it.widthPx)) }

        // Cleared so the next assertion sees only the commands of the empty-route call.
        map.overlays.clear()
        map.drawRouteMarkers(context, emptyList())
        // With no points only the three removals are sent and nothing is drawn; the prefix removal
        // clears the intermediate markers whatever their number.
        assertEquals(
            listOf(
                MapOverlayCommand.RemoveIconMarker("FIRST_ROUTE_MARKER"),
                MapOverlayCommand.RemoveIconMarker("LAST_ROUTE_MARKER"),
                MapOverlayCommand.RemoveIconMarkersByPrefix("INTERMITTENT_ROUTE_MARKER"),
            ),
            map.overlays,
        )
    }

    @Test
    fun aShorterRouteLeavesNoMarkersOfTheLongerOne() {
        val map = mapstandin.StateMapView()
        // Six points give intermediate markers 1 to 4, and the three-point route only redraws
        // marker 1, so markers 2 to 4 must go through the prefix removal for the key set to match.
        map.drawRouteMarkers(context, points + listOf(MapLocation(55.4, 37.4), MapLocation(55.5, 37.5)))
        map.drawRouteMarkers(context, points.take(3))
        assertEquals(setOf("FIRST_ROUTE_MARKER", "INTERMITTENT_ROUTE_MARKER1", "LAST_ROUTE_MARKER"), map.markers.keys)
    }

    @Test
    fun routeLinesDrawWalksOnlyWithTwoPointsAndColourTheRouteByTheme() {
        val map = RecordingMap()
        // The walk list has two points and is drawn, the end list has one and is removed instead,
        // and the route is drawn in full in the light colour because isDarkTheme is false.
        map.drawRouteLines(context, points.take(2), points.take(1), points, isDarkTheme = false)
        assertEquals(MapOverlayCommand.RemoveDashLine("END_LINE"), map.overlays[1])
        val walk = (map.overlays[0] as MapOverlayCommand.DrawDashLine).line
        assertEquals("START_LINE", walk.tag)
        assertEquals(ContextCompat.getColor(context, ChatColors.walkLine), walk.color)
        val route = (map.overlays[2] as MapOverlayCommand.DrawSolidLine).line
        assertEquals(points, route.points)
        assertEquals(ContextCompat.getColor(context, ChatColors.routeLight), route.color)

        map.overlays.clear()
        // With every list empty the route line is removed, and that removal is the last command
        // sent.
        map.drawRouteLines(context, emptyList(), emptyList(), emptyList(), isDarkTheme = true)
        assertEquals(MapOverlayCommand.RemoveSolidLine("ROUTE_LINE"), map.overlays.last())
    }

    @Test
    fun aMissingLocationRemovesItsMarker() {
        val map = RecordingMap()
        // A null location sends a removal for the tag instead of a draw.
        map.drawPointMarker(context, "PICKUP", null, icons.IconResources.routeStart)
        map.drawTimeMarker(context, "FEED_TIME", MapLocation(1.0, 2.0), "5", "min")
        assertEquals(MapOverlayCommand.RemoveIconMarker("PICKUP"), map.overlays[0])
        val time = (map.overlays[1] as MapOverlayCommand.DrawIconMarker).marker
        // The time marker is drawn at level 2, and its icon factory produces a bitmap.
        assertEquals(2, time.level)
        assertNotNull(time.iconFactory.createBitmap(time.heightPx, time.widthPx))
    }
}
