/*
 * Describes a camera target as either a location box or a single location, and each kind carries a
 * duration in milliseconds.
 */
package app.trip3

import app.map2.MapLocation
import app.map2.MapLocationBox

interface CameraTarget {
    data class Box(val box: MapLocationBox, val durationMillis: Long): CameraTarget
    data class Point(val location: MapLocation, val durationMillis: Long): CameraTarget
}
