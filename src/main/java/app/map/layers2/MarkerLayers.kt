package app.map.layers2

import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer

object MarkerLayers {
    fun createMarkerLayer(): Layer {
        // Icon, anchor, rotation, level and minimum zoom are read per feature, so each marker
        // feature needs all five keys.
        return SymbolLayer(
            "MARKER_LAYER",
            "MARKER_SOURCE"
        ).withProperties(
            PropertyFactory.iconImage(
                Expression.get("MARKER_ICON_IMAGE_PROPERTY")
            ),
            PropertyFactory.iconAnchor(
                Expression.get("ICON_IMAGE_ANCHOR_PROPERTY")
            ),
            PropertyFactory.iconRotate(
                Expression.get("MARKER_ROTATION_PROPERTY")
            ),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.symbolSortKey(
                Expression.get("MARKER_LEVEL_PROPERTY")
            ),
            PropertyFactory.iconIgnorePlacement(true)
        ).apply {
            // The current zoom is compared with each feature's minimum zoom.
            setFilter(
                Expression.gte(
                    Expression.zoom(),
                    Expression.get("MARKER_MIN_ZOOM_PROPERTY")
                )
            )
        }

    }
}
