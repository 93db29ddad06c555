/*
 * Mutable builder that the line functions configure inside a lambda before freezing it into a
 * MapLine.
 */
package app.map3

import app.map2.MapLocation

data class MapLineBuilder(
    val tag: String,
    var points: List<MapLocation> = emptyList(),
    var color: Int = 0,
    var widthPx: Int = 1,
    var opacity: Float = 1f,
    var level: Int = 0
) {
    /**
     * Copies the current field values, so unset ones keep their defaults: an untouched builder
     * yields no points, color 0, width 1, opacity 1 and level 0.
     */
    fun build(): MapLine {
        return MapLine(
            tag = tag,
            points = points,
            color = color,
            widthPx = widthPx,
            opacity = opacity,
            level = level
        )
    }
}
