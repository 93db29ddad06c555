/*
 * Holds a marker location plus lists of passed and remaining locations, each defaulted.
 */
package app.map.animation

import app.map2.MapLocation

data class MotionData(
    val marker: MapLocation = MapLocation(),
    val passed: List<MapLocation> = emptyList(),
    val remaining: List<MapLocation> = emptyList()
)
