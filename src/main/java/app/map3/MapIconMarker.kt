/*
 * Fully resolved icon marker; in this code MapMarkerBuilder produces it only once an icon factory
 * has been set.
 */
package app.map3

import app.map2.MapLocation
import app.map2.TileBitmapSource

data class MapIconMarker(
    val tag: String,
    val location: MapLocation,
    val iconFactory: TileBitmapSource,
    val widthPx: Int,
    val heightPx: Int,
    val minZoom: Float,
    val anchor: Anchor,
    val level: Int,
) {
    /**
     * Closed set of two anchor choices; MapMarkerBuilder uses Center unless the caller picks
     * another.
     */
    sealed interface Anchor {
        data object Bottom : Anchor
        data object Center : Anchor
    }
}
