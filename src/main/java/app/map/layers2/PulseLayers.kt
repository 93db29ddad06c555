package app.map.layers2

import android.graphics.Color
import org.maplibre.android.style.expressions.Expression as TextExpression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.PropertyFactory

object PulseLayers {

    fun createPulseLayer(): Layer {
        // Stroke width, colour and radius are read per feature. The other value switches on
        // PULSE_IS_FILLED_PROPERTY: the feature's colour when true, transparent otherwise.
        return CircleLayer(
            "PULSE_LAYER",
            "CIRCLE_SOURCE"
        ).withProperties(
            PropertyFactory.circleStrokeWidth(
                TextExpression.get("PULSE_STROKE_WIDTH_PROPERTY")
            ),
            PropertyFactory.circleColor(
                TextExpression.switchCase(
                    TextExpression.get("PULSE_IS_FILLED_PROPERTY"),
                    TextExpression.toColor(TextExpression.get("PULSE_COLOR_PROPERTY")),
                    TextExpression.color(
                        Color.TRANSPARENT
                    )
                )
            ),
            PropertyFactory.circleStrokeColor(
                TextExpression.get("PULSE_COLOR_PROPERTY")
            ),
            PropertyFactory.circleRadius(
                TextExpression.get("PULSE_RADIUS_PROPERTY")
            )
        )
    }

}
