/*
 * Converts a MapCircleMarker into a GeoJSON Point feature. Its properties hold the pulse color as
 * an RGBA string, radius, fill flag and stroke width.
 */
package mapfeature

import app.map3.MapCircleMarker
import com.google.gson.JsonObject
import org.maplibre.android.utils.ColorUtils
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

class PulseFeatureMapper : FeatureMapper<MapCircleMarker> {

    override fun toFeature(from: MapCircleMarker): Feature {
        val properties = JsonObject()
        // The integer color is converted to an RGBA string so the value can be stored as a JSON
        // string property.
        properties.addProperty("PULSE_COLOR_PROPERTY", ColorUtils.colorToRgbaString(from.color))
        properties.addProperty("PULSE_RADIUS_PROPERTY", from.radiusPx)
        properties.addProperty("PULSE_IS_FILLED_PROPERTY", from.isFilled)
        properties.addProperty("PULSE_STROKE_WIDTH_PROPERTY", from.strokePx)

        return Feature.fromGeometry(
            Point.fromLngLat(from.location.longitude, from.location.latitude),
            properties
        )
    }
}
