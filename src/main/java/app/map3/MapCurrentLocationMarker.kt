/*
 * Wraps the current location, which may be null, for the draw-current-location command.
 */
package app.map3

import app.map2.MapLocation

data class MapCurrentLocationMarker(
    val location: MapLocation?
)
