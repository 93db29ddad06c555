/*
 * Highlights one building by finding the rendered 2D or 3D building feature at the building's
 * screen position, then filtering two highlight layers down to that feature's id and coloring them
 * with the building's color. The last matched id and color are kept between calls. A repeated call
 * for the same feature and color returns without touching the layers, and a point with no feature
 * under it hides both layers.
 */
package app.map4

import app.map3.MapBuilding
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.layers.FillExtrusionLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory

/**
 * Подсвечивает здание в точке его расположения на карте.
 */
class BuildingHighlighter(
    private val map: MapLibreMap,
    private val highlight2dBuildingLayer: FillLayer?,
    private val highlight3dBuildingLayer: FillExtrusionLayer?
) {
    /**
     * After a match only one of the two ids is non-null, and db_id wins when the feature has both.
     */
    private var lastDbId: Number? = null
    private var lastOsmId: Number? = null
    private var lastLevel: Int? = null
    
    fun highlightBuilding(building: MapBuilding) {
        val location = building.location.toLatLng()
        val point = map.projection.toScreenLocation(location)
        // Only the first returned feature is used, so the building must be rendered at that pixel
        // in one of these layers.
        val features = map.queryRenderedFeatures(point, "2d_buildings", "3d_buildings")
        val first = features.firstOrNull()
        val dbId = first?.getNumberProperty("db_id")
        val osmId = first?.getNumberProperty("osm_id")
        
        // Same building and color as the last call, building matched on either id, so the filter is left as it is.
        if (((dbId != null && dbId == lastDbId) || (osmId != null && osmId == lastOsmId)) && lastLevel == building.color) {
            return
        }
        
        val filter = when {
            dbId != null -> {
                lastDbId = dbId
                lastOsmId = null
                Expression.eq(Expression.get("db_id"), dbId)
            }
            osmId != null -> {
                lastOsmId = osmId
                lastDbId = null
                Expression.eq(Expression.get("osm_id"), osmId)
            }
            else -> {
                lastDbId = null
                lastOsmId = null
                // Clearing both ids means the next call with any feature skips the early return;
                // lastLevel is kept.
                highlight2dBuildingLayer?.setProperties(PropertyFactory.visibility("none"))
                highlight3dBuildingLayer?.setProperties(PropertyFactory.visibility("none"))
                return
            }
        }
        
        highlight2dBuildingLayer?.setFilter(filter)
        highlight3dBuildingLayer?.setFilter(filter)
        
        // Colors are pushed only when they differ from the last ones set. For example, two calls
        // for different buildings with the same color update only the filter and visibility.
        if (lastLevel == null || lastLevel != building.color) {
            lastLevel = building.color
            highlight2dBuildingLayer?.setProperties(PropertyFactory.fillColor(building.color))
            highlight3dBuildingLayer?.setProperties(PropertyFactory.fillExtrusionColor(building.color))
        }
        
        highlight2dBuildingLayer?.setProperties(PropertyFactory.visibility("visible"))
        highlight3dBuildingLayer?.setProperties(PropertyFactory.visibility("visible"))
    }
}
