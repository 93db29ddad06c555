/*
 * Holds a map zoom level together with its minimum and maximum bounds.
 */
package app.map2

data class MapZoom(
    val zoom: Float,
    val minZoom: Float,
    val maxZoom: Float,
)
