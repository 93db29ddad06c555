// Stands in for the MapLibre map view (app.map4.MapComponent / MapLibreManager on a device), whose
// native renderer does not load on the JVM. It keeps the camera, the drawn overlays and the clicks
// as plain state, so the app's own map code (markers, route lines, zoom to the route) runs unchanged.
package mapstandin

import android.view.ViewGroup
import app.map.command.MapCommand
import app.map.command.MapOverlayCommand
import app.map2.CameraPosition2
import app.map2.MapDataSource
import app.map2.MapEvent
import app.map2.MapLocation
import app.map2.MapObjectKind
import app.map2.MapOptions
import app.map2.MapView2
import app.map2.MapViewFactory
import app.map2.MapZoom
import app.map2.TileObject
import app.map3.MapBuilding
import app.map3.MapCircleMarker
import app.map3.MapCurrentLocationMarker
import app.map3.MapIconMarker
import app.map3.MapLine
import geo.GeoMath
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.max




class StateMapViewFactory : MapViewFactory {
    /** The map's view (its picture) carries the map as its tag, so a screen's map can be found from its container. */
    override fun createView(viewGroup: ViewGroup): MapView2 {
        val map = StateMapView()
        viewGroup.addView(StateMapPicture(viewGroup.context, map).apply { tag = map })
        return map
    }
}

class StateMapView : MapView2 {
    var center: MapLocation? = null; private set
    var zoom = MapZoom(zoom = 10f, minZoom = 2f, maxZoom = 21f); private set
    val padding = IntArray(4)
    val markers = LinkedHashMap<String, MapIconMarker>()
    val circles = LinkedHashMap<String, MapCircleMarker>()
    val solidLines = LinkedHashMap<String, MapLine>()
    val dashLines = LinkedHashMap<String, MapLine>()
    val buildings = mutableListOf<MapBuilding>()
    var currentLocation: MapCurrentLocationMarker? = null; private set

    override var isReady = false; private set
    override val cameraPositions = MutableSharedFlow<CameraPosition2>(replay = 1)
    override val gestureEvents = MutableStateFlow<MapEvent>(MapEvent.Init)

    private val source = object : MapDataSource {
        override val zoom get() = this@StateMapView.zoom
        override val lastLocation get() = center
        // No tiles are loaded, so there are no buildings or places to find.
        override fun queryObjects(location: MapLocation, radiusMeters: Int, objectType: MapObjectKind) = emptyList<TileObject>()
        override fun describeLocation(location: MapLocation) = "empty"
    }
    override val dataSource: MapDataSource? get() = source.takeIf { isReady }
    override suspend fun awaitDataSource(): MapDataSource? = source

    override fun init(options: MapOptions, startPadding: Int, topPadding: Int, endPadding: Int, bottomPadding: Int) {
        intArrayOf(startPadding, topPadding, endPadding, bottomPadding).copyInto(padding)
        zoom = zoom.copy(minZoom = options.minZoom, maxZoom = options.maxZoom)
        when (val target = options.initialPosition) {
            is MapOptions.CameraTarget.PointTarget -> setCamera(target.location, target.zoom)
            is MapOptions.CameraTarget.BoxTarget -> setCamera(target.box.center, zoomFor(target.box.topLeft, target.box.bottomRight))
            MapOptions.CameraTarget.UnknownTarget -> setCamera(null, zoom.zoom)
        }
        isReady = true
    }

    override fun drawOverlay(drawableIntent: MapOverlayCommand) {
        when (drawableIntent) {
            is MapOverlayCommand.DrawIconMarker -> markers[drawableIntent.marker.tag] = drawableIntent.marker
            is MapOverlayCommand.RemoveIconMarker -> markers.remove(drawableIntent.tag)
            is MapOverlayCommand.RemoveIconMarkersByPrefix -> markers.keys.removeAll { it.startsWith(drawableIntent.prefix) }
            is MapOverlayCommand.DrawCircleMarker -> circles[drawableIntent.marker.tag] = drawableIntent.marker
            is MapOverlayCommand.RemoveCircleMarker -> circles.remove(drawableIntent.tag)
            is MapOverlayCommand.DrawSolidLine -> solidLines[drawableIntent.line.tag] = drawableIntent.line
            is MapOverlayCommand.RemoveSolidLine -> solidLines.remove(drawableIntent.tag)
            is MapOverlayCommand.DrawDashLine -> dashLines[drawableIntent.line.tag] = drawableIntent.line
            is MapOverlayCommand.RemoveDashLine -> dashLines.remove(drawableIntent.tag)
            is MapOverlayCommand.DrawCurrentLocationMarker -> currentLocation = drawableIntent.marker
            is MapOverlayCommand.DrawMapBuilding -> buildings += drawableIntent.building
        }
    }

    override fun moveCamera(cameraIntent: MapCommand) {
        when (cameraIntent) {
            is MapCommand.SetCenter -> setCamera(cameraIntent.location, cameraIntent.zoom ?: zoom.zoom)
            is MapCommand.ZoomIn -> setCamera(center, zoom.zoom + 1)
            is MapCommand.ZoomOut -> setCamera(center, zoom.zoom - 1)
            is MapCommand.ZoomTo -> setCamera(center, cameraIntent.zoomLevel)
            is MapCommand.ZoomBox -> setCamera(cameraIntent.box.center, zoomFor(cameraIntent.box.topLeft, cameraIntent.box.bottomRight))
            // A screen rectangle needs a projection; the camera keeps its place.
            is MapCommand.ZoomToRect -> setCamera(center, zoom.zoom)
            is MapCommand.SetPadding -> intArrayOf(
                cameraIntent.left ?: 0, cameraIntent.top ?: 0, cameraIntent.right ?: 0, cameraIntent.bottom ?: 0,
            ).copyInto(padding)
        }
    }

    /** A tap on the map: reports the markers drawn within [radiusMeters] of the point. */
    fun click(location: MapLocation, radiusMeters: Double = 20.0) {
        val tags = markers.values.filter {
            GeoMath.computeDistance(it.location.latitude, it.location.longitude, location.latitude, location.longitude) <= radiusMeters
        }.map { it.tag }
        gestureEvents.value = MapEvent.OnClick(location, tags)
    }

    /**
     * The user drags the map so that [location] is under the centre: the gesture begins, the
     * camera moves, the gesture ends and the map settles, in the order the map view reports them.
     */
    fun drag(location: MapLocation) {
        gestureEvents.value = MapEvent.OnInteractionBegin
        center = location
        cameraPositions.tryEmit(CameraPosition2(center, zoom))
        gestureEvents.value = MapEvent.OnInteractionInProgress
        gestureEvents.value = MapEvent.OnInteractionEnd
        gestureEvents.value = MapEvent.Idle
    }

    private fun setCamera(location: MapLocation?, newZoom: Float) {
        center = location
        zoom = zoom.copy(zoom = newZoom.coerceIn(zoom.minZoom, zoom.maxZoom))
        cameraPositions.tryEmit(CameraPosition2(center, zoom))
        gestureEvents.value = MapEvent.Idle
    }

    /** The zoom at which the larger side of the box spans about one 256-px tile. */
    private fun zoomFor(a: MapLocation, b: MapLocation): Float {
        val span = max(abs(a.latitude - b.latitude), abs(a.longitude - b.longitude))
        return if (span == 0.0) zoom.maxZoom else (ln(360.0 / span) / ln(2.0)).toFloat()
    }
}
