/*
 * Builds the circle layer for pulse features. Stroke width, radius and color come from per-feature
 * properties, and a flag property chooses between a filled disc and an outline ring.
 */
package app.map.layers2

import android.graphics.Color
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.PropertyFactory

object PulseLayers {

    fun createPulseLayer(): Layer {
        // When the filled flag is true, the circle is filled with the pulse color. Otherwise the
        // fill is transparent, so only the stroke in the same color shows.
        return CircleLayer(
            "PULSE_LAYER",
            "CIRCLE_SOURCE"
        ).withProperties(
            PropertyFactory.circleStrokeWidth(
                Expression.get("PULSE_STROKE_WIDTH_PROPERTY")
            ),
            PropertyFactory.circleColor(
                Expression.switchCase(
                    Expression.get("PULSE_IS_FILLED_PROPERTY"),
                    Expression.toColor(Expression.get("PULSE_COLOR_PROPERTY")),
                    Expression.color(
                        Color.TRANSPARENT
                    )
                )
            ),
            PropertyFactory.circleStrokeColor(
                Expression.get("PULSE_COLOR_PROPERTY")
            ),
            PropertyFactory.circleRadius(
                Expression.get("PULSE_RADIUS_PROPERTY")
            )
        )
    }

}
