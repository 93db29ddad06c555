/*
 * Converts a MapIconMarker into a GeoJSON Point feature. Its properties hold the icon tag, the
 * anchor name, rotation, level and minimum zoom.
 */
package mapfeature

import app.map3.MapIconMarker
import com.google.gson.JsonObject
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

class MarkerFeatureMapper : FeatureMapper<MapIconMarker> {

    override fun toFeature(from: MapIconMarker): Feature {
        val properties = JsonObject()
        // The when expression is exhaustive over the two anchor types. Adding another anchor type
        // will fail to compile here until it gets a name.
        val anchor = when (from.anchor) {
            is MapIconMarker.Anchor.Center -> "center"
            is MapIconMarker.Anchor.Bottom -> "bottom"
        }
        properties.addProperty("ICON_IMAGE_ANCHOR_PROPERTY", anchor)
        properties.addProperty("MARKER_ICON_IMAGE_PROPERTY", from.tag)
        // The location's bearing becomes the icon rotation.
        properties.addProperty("MARKER_ROTATION_PROPERTY", from.location.bearing)
        properties.addProperty("MARKER_LEVEL_PROPERTY", from.level)
        properties.addProperty("MARKER_MIN_ZOOM_PROPERTY", from.minZoom)

        return Feature.fromGeometry(
            Point.fromLngLat(from.location.longitude, from.location.latitude),
            properties
        )
    }
}
