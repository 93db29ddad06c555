/*
 * Builds 3D extrusion and flat fill layers for buildings, each derived from an existing layer. The
 * new layer copies that layer's source, source layer and zoom range, so it draws the same features
 * at the same zooms.
 */
package app.map.layers2

import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.FillExtrusionLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory

object BuildingLayers {

    fun buildExtrusionLayer(
        source: FillExtrusionLayer
    ): FillExtrusionLayer {
        // The layer id is fixed, so calling this twice gives layers with the same id.
        return FillExtrusionLayer(
            "BUILDING_3D_LAYER",
            source.sourceId
        ).withSourceLayer(source.sourceLayer)
            .withProperties(
                PropertyFactory.fillExtrusionOpacity(0.7f),
                PropertyFactory.fillExtrusionHeight(
                    Expression.get("height")
                )
            ).apply {
                // The zoom range is copied so the extrusion shows exactly where the source layer
                // did.
                minZoom = source.minZoom
                maxZoom = source.maxZoom
            }
    }

    fun buildFillLayer(
        source: FillLayer
    ): FillLayer {
        return FillLayer(
            "BUILDING_2D_LAYER",
            source.sourceId
        ).withSourceLayer(source.sourceLayer)
            .withProperties(
                PropertyFactory.fillOpacity(0.7f)
            ).apply {
                minZoom = source.minZoom
                maxZoom = source.maxZoom

            }
    }

}
