/*
 * Obtains the MapLibreMap from a MapView asynchronously, applies fixed gesture settings, an
 * initial camera and zoom limits, then publishes the map. prepareMap suspends until getMapAsync
 * delivers the map and stores it in a state flow before resuming the caller. getMap returns the
 * stored map or null, and awaitMap suspends until prepareMap has stored one.
 */
package app.map4

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import app.map2.MapOptions.CameraTarget

@Suppress("MagicNumber")
class MapLoader(
    private val mapView: MapView,
) {
    private val mapState = MutableStateFlow<MapLibreMap?>(null)

    suspend fun prepareMap(
        initialPosition: CameraTarget,
        padding: IntArray,
        minSupportedZoom: Float,
        maxSupportedZoom: Float,
    ): MapLibreMap = suspendCancellableCoroutine {
        mapView.getMapAsync { map ->
            configureUiSettings(map)
            applyInitialPosition(
                mapLibreMap = map,
                initialPosition = initialPosition,
                padding = padding,
                minSupportedZoom = minSupportedZoom,
                maxSupportedZoom = maxSupportedZoom,
            )

            // Stored before resume, so getMap and awaitMap see the map no later than the
            // prepareMap caller does.
            mapState.value = map

            it.resume(map)
        }
    }

    private fun applyInitialPosition(
        mapLibreMap: MapLibreMap,
        initialPosition: CameraTarget,
        padding: IntArray,
        minSupportedZoom: Float,
        maxSupportedZoom: Float,
    ) {
        // A box target is fitted with padding applied as bounds insets. A point target takes an
        // explicit zoom with padding on the camera. An unknown target yields no camera.
        val camera = when (initialPosition) {
            is CameraTarget.BoxTarget -> {
                mapLibreMap.getCameraForLatLngBounds(
                    initialPosition.box.toLatLngBounds(),
                    padding,
                )
            }

            is CameraTarget.PointTarget -> {
                CameraPosition.Builder().apply {
                    target(initialPosition.location.toLatLng())
                    zoom(initialPosition.zoom.toDouble())
                    // Needs at least four entries, read as left, top, right, bottom; a shorter
                    // array throws here.
                    padding(padding[0].toDouble(), padding[1].toDouble(), padding[2].toDouble(), padding[3].toDouble())
                }.build()
            }

            CameraTarget.UnknownTarget -> null
        }

        // With no camera, the map keeps its current position, but the zoom limits below are still
        // applied.
        camera?.let(mapLibreMap::setCameraPosition)

        mapLibreMap.setMinZoomPreference(minSupportedZoom.toDouble())
        mapLibreMap.setMaxZoomPreference(maxSupportedZoom.toDouble())
    }

    private fun configureUiSettings(mapLibreMap: MapLibreMap) {
        mapLibreMap.uiSettings.apply {
            isScrollGesturesEnabled = true
            isZoomGesturesEnabled = true
            isTiltGesturesEnabled = false
            isDoubleTapGesturesEnabled = true
            isAttributionEnabled = false
            isRotateGesturesEnabled = false
        }
    }

    fun getMap(): MapLibreMap? = mapState.value

    /**
     * Returns at once if the map is already stored; otherwise it waits for the first non-null
     * value.
     */
    suspend fun awaitMap(): MapLibreMap = mapState.filterNotNull().first()
}
