/*
 * Holds a marker's start and end positions plus delay, turn and move times in milliseconds.
 */
package app.map.animation

import app.map2.MapLocation

data class MarkerPositionAnimation(
    val fromPosition: MapLocation,
    val toPosition: MapLocation,
    val startDelayMilliseconds: Int,
    val bearingDurationMilliseconds: Int,
    val movementDurationMilliseconds: Int
)
