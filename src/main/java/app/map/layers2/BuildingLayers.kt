package app.map.layers2

import expressions.TextExpression
import org.maplibre.android.style.layers.FillExtrusionLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory

object BuildingLayers {

    fun buildExtrusionLayer(
        source: FillExtrusionLayer
    ): FillExtrusionLayer {
        // The passed layer supplies the source id and source layer, so the new layer draws the
        // same features under a fixed id.
        return FillExtrusionLayer(
            "BUILDING_3D_LAYER",
            source.l()
        ).withSourceLayer(source.m())
            .withProperties(
                PropertyFactory.l(0.7f),
                PropertyFactory.k(
                    TextExpression.get("height")
                )
            ).apply {
                j(source.e())
                i(source.d())
            }
    }

    fun buildFillLayer(
        source: FillLayer
    ): FillLayer {
        return FillLayer(
            "BUILDING_2D_LAYER",
            source.l()
        ).withSourceLayer(source.m())
            .withProperties(
                PropertyFactory.m(0.7f)
            ).apply {
                j(source.e())
                i(source.d())

            }
    }

}
