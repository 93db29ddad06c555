/*
 * Collects icon-marker settings, with the location required up front and the rest defaulted, then
 * converts them into a MapIconMarker. The icon factory is the only nullable setting, so build
 * returns null when the caller never sets it.
 */
package app.map3

import app.map2.MapLocation
import app.map2.TileBitmapSource

class MapMarkerBuilder(
    val tag: String,
    var location: MapLocation,
    var iconFactory: TileBitmapSource? = null,
    var widthPx: Int = 0,
    var heightPx: Int = 0,
    var minZoom: Float = 0f,
    var anchor: MapIconMarker.Anchor = MapIconMarker.Anchor.Center,
    var level: Int = 0
) {
    // Without an icon factory no marker can be drawn.
    fun build(): MapIconMarker? {
        // Copying into a local gives a non-null value for the constructor, which a check on the
        // mutable var property alone would not.
        val factory = iconFactory ?: return null

        return MapIconMarker(
            tag = tag,
            location = location,
            iconFactory = factory,
            widthPx = widthPx,
            heightPx = heightPx,
            minZoom = minZoom,
            anchor = anchor,
            level = level
        )
    }
}
