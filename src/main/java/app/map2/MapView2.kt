/*
 * Map view contract: call init with options and paddings, then send overlay and camera commands;
 * camera positions arrive on a SharedFlow and gesture state on a StateFlow.
 */
package app.map2

import app.map.command.MapCommand
import app.map.command.MapOverlayCommand
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface MapView2 {

    val isReady: Boolean
    /**
     * Nullable, so callers must handle a missing source.
     */
    val dataSource: MapDataSource?

    /**
     * Initializes the map with the given options and paddings.
     * */
    fun init(
        options: MapOptions,
        startPadding: Int = 0,
        topPadding: Int = 0,
        endPadding: Int = 0,
        bottomPadding: Int = 0,
    )

    fun drawOverlay(drawableIntent: MapOverlayCommand)

    fun moveCamera(cameraIntent: MapCommand)

    val cameraPositions: SharedFlow<CameraPosition2>

    /**
     * As a StateFlow it always holds a value, so new collectors get the latest event at once.
     */
    val gestureEvents: StateFlow<MapEvent>

    /**
     * Suspends until it can return a data source, which may be null.
     */
    suspend fun awaitDataSource(): MapDataSource?
}
