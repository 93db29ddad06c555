package app.map

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.driver.Driver
import app.map.command.MapCommand
import app.map.command.MapOverlayCommand
import app.map2.CameraPosition2
import app.map2.MapDataSource
import app.map2.MapEvent
import app.map2.MapOptions
import app.map2.MapView2
import debugconfig.DebugOption
import debugconfig.EventLogger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DriverMarkersTest {

    private class RecordingMap : MapView2 {
        val overlays = mutableListOf<MapOverlayCommand>()
        override val isReady = true
        override val dataSource: MapDataSource? = null
        override fun init(options: MapOptions, startPadding: Int, topPadding: Int, endPadding: Int, bottomPadding: Int) {}
        override fun drawOverlay(drawableIntent: MapOverlayCommand) { overlays += drawableIntent }
        override fun moveCamera(cameraIntent: MapCommand) {}
        override val cameraPositions = MutableSharedFlow<CameraPosition2>()
        override val gestureEvents = MutableStateFlow<MapEvent>(MapEvent.Init)
        override suspend fun awaitDataSource(): MapDataSource? = null
        /**
         * Throws NoSuchElementException when no marker with that tag was drawn.
         */
        fun lastMarker(tag: String) = overlays.filterIsInstance<MapOverlayCommand.DrawIconMarker>().last { it.marker.tag == tag }.marker
    }

    private fun logger(noAnimation: Boolean) = object : EventLogger {
        override fun logEvent(eventLog: DebugOption.EventLog, message: String) {}
        override fun isEnabled() = true
        override fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>) {}
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any> readOption(option: DebugOption<T>): T? =
            (if (option == DebugOption.E2EDisableMapAnimationOption) noAnimation else null) as T?
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Driver 7 is drawn under the tag 7 with a minimum zoom of 12.
     */
    private val start = Driver(7, 55.0, 37.0, 0.0, 12, "CAR")
    /**
     * Only the longitude grows, so the car moves due east.
     */
    private val moved = start.copy(longitude = 37.001)

    private fun DriverMarkers.update(vararg drivers: Driver) =
        updateDrivers(drivers.toList(), { it.bearing }, { true }, { null })

    @Test
    fun aMovedCarTurnsTowardsItsNewPlaceAndAGoneCarIsRemoved() {
        val map = RecordingMap()
        // Animation off, so each update draws the marker straight at its new place.
        val markers = DriverMarkers(context, map, logger(noAnimation = true))
        markers.update(start)
        assertEquals(55.0, map.lastMarker("7").location.latitude, 0.0)
        assertEquals(12f, map.lastMarker("7").minZoom)

        markers.update(moved)
        val marker = map.lastMarker("7")
        assertEquals(37.001, marker.location.longitude, 0.0)
        // Heading east.
        assertEquals(90.0, marker.location.bearing, 0.01)

        // An empty list leaves no driver 7, so its marker is removed.
        markers.update()
        assertEquals(MapOverlayCommand.RemoveIconMarker("7"), map.overlays.last())
    }

    @Test
    fun theCarMarkerIsAnimatedToItsNewPlace() {
        val map = RecordingMap()
        // Animation on, so the move is drawn as a series of frames.
        val markers = DriverMarkers(context, map, logger(noAnimation = false))
        markers.update(start)
        markers.update(moved)
        // Runs the frames posted on the main looper over ten simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val frames = map.overlays.filterIsInstance<MapOverlayCommand.DrawIconMarker>().map { it.marker.location }
        // More than two draws means intermediate frames were drawn beyond the start and end
        // positions.
        assertEquals(true, frames.size > 2)
        // The last frame lands on the new position and heading.
        assertEquals(37.001, frames.last().longitude, 1e-9)
        assertEquals(90.0, frames.last().bearing, 0.01)
    }
}
