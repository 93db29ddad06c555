/*
 * Pairs a map location with a color; addBuilding wraps it in a draw-building overlay command.
 */
package app.map3

import app.map2.MapLocation

data class MapBuilding(
    val location: MapLocation,
    val color: Int
)
