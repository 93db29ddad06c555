/*
 * Immutable description of a tagged circle marker at one map location, sized in pixels.
 */
package app.map3

import app.map2.MapLocation

data class MapCircleMarker(
    val tag: String,
    val strokePx: Int,
    val color: Int,
    val radiusPx: Float,
    val location: MapLocation,
    val isFilled: Boolean,
)
