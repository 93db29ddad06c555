/*
 * Describes a map camera move: to a point with optional zoom and entrance radius, or to fit a box,
 * each with a duration and repeat-if-cancelled flag.
 */
package app.map.model

import app.map2.MapLocation
import app.map2.MapLocationBox

/**
 * Each subtype passes a fixed id, "Point" or "Box".
 */
sealed class CameraMove(private val id: String) {

    data class Point(
        val point: MapLocation,
        val zoom: Float? = null,
        val durationMillis: Long,
        val closestEntranceRadius: Int? = null,
        val repeatIfCancelled: Boolean = true,
    ) : CameraMove("Point")

    data class Box(
        val box: MapLocationBox,
        val durationMillis: Long,
        val repeatIfCancelled: Boolean = true,
    ) : CameraMove("Box")
}
