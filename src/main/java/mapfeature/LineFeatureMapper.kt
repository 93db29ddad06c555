/*
 * Converts a MapLine into a GeoJSON LineString feature. The feature's properties carry the line's
 * color as an RGBA string, its pixel width, its level and its opacity.
 */
package mapfeature

import app.map3.MapLine
import com.google.gson.JsonObject
import org.maplibre.android.utils.ColorUtils
import org.maplibre.geojson.Feature
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

class LineFeatureMapper : FeatureMapper<MapLine> {

    override fun toFeature(from: MapLine): Feature {
        val properties = JsonObject()
        properties.addProperty("LINE_COLOR_PROPERTY", ColorUtils.colorToRgbaString(from.color))
        properties.addProperty("LINE_WIDTH_PROPERTY", from.widthPx)
        properties.addProperty("LINE_LEVEL_PROPERTY", from.level)
        properties.addProperty("OPACITY_PROPERTY", from.opacity)

        // GeoJSON puts longitude first, so each point's latitude and longitude are passed in
        // swapped order. An empty points list gives an empty LineString.
        val geoPoints = from.points.map { Point.fromLngLat(it.longitude, it.latitude) }

        return Feature.fromGeometry(
            LineString.fromLngLats(geoPoints),
            properties
        )
    }
}
