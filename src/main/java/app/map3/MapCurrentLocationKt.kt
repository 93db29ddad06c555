/*
 * Pushes the current-location marker to the view as one draw command per call.
 */
package app.map3

import app.map.command.MapOverlayCommand
import app.map2.MapLocation
import app.map2.MapView2

fun MapView2.updateCurrentLocation(
    newMapLocation: MapLocation?
) {
    // A null location is not filtered out here; it is wrapped and sent like any other value.
    drawOverlay(
        MapOverlayCommand.DrawCurrentLocationMarker(
            MapCurrentLocationMarker(
                location = newMapLocation
            )
        )
    )
}
