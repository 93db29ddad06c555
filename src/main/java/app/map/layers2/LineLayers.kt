/*
 * Builds the dashed and solid line layers. Each reads its own fixed source. Color, width and draw
 * order come from per-feature properties, so features added to either source must carry those
 * keys.
 */
package app.map.layers2

import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory

object LineLayers {

    /**
     * The dash array of 1,1 gives dashes and gaps each as long as the line is wide. Features with
     * a higher level sort key draw above lower ones.
     */
    fun createDashLayer(): Layer {
        return LineLayer(
            "DASH_LINE_LAYER",
            "DASH_LINE_SOURCE"
        ).withProperties(
            PropertyFactory.lineColor(
                Expression.get("LINE_COLOR_PROPERTY")
            ),
            PropertyFactory.lineWidth(
                Expression.get("LINE_WIDTH_PROPERTY")
            ),
            PropertyFactory.lineSortKey(
                Expression.get("LINE_LEVEL_PROPERTY")
            ),
            PropertyFactory.lineCap(
                Property.LINE_CAP_ROUND
            ),
            PropertyFactory.lineDasharray(arrayOf(1f, 1f))
        )
    }

    /**
     * Unlike the dash layer, this one adds round joins and reads opacity per feature.
     */
    fun createSolidLayer(): Layer {
        return LineLayer(
            "SOLID_LINE_LAYER",
            "SOLID_LINE_SOURCE"
        ).withProperties(
            PropertyFactory.lineColor(
                Expression.get("LINE_COLOR_PROPERTY")
            ),
            PropertyFactory.lineWidth(
                Expression.get("LINE_WIDTH_PROPERTY")
            ),

            PropertyFactory.lineSortKey(
                Expression.get("LINE_LEVEL_PROPERTY")
            ),

            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),

            PropertyFactory.lineOpacity(
                Expression.get("OPACITY_PROPERTY")
            )
        )
    }

}
