/*
 * Immutable line description that addLine and updateLine produce from a MapLineBuilder.
 */
package app.map3

import app.map2.MapLocation

data class MapLine(
    val tag: String,
    val points: List<MapLocation>,
    val color: Int,
    val widthPx: Int,
    val opacity: Float,
    val level: Int
)
