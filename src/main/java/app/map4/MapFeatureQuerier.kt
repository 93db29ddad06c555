/*
 * Answers map-data queries by hit-testing the features currently rendered inside a screen
 * rectangle around a geographic location. queryObjects picks building or POI layers by kind, turns
 * each feature's properties and geometry into a TileObject, then collapses entries that share an
 * id. describeLocation reads a "version" property from a 1-meter rectangle. zoom and lastLocation
 * read the live camera. Results depend on what is drawn on screen at call time, so off-screen
 * features are never returned.
 */
package app.map4

import android.graphics.RectF
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon
import app.map2.MapDataSource
import app.map2.MapLocation
import app.map2.MapObjectKind
import app.map2.MapZoom
import app.map2.TileObject
import app.map2.hasSameId
import app.map2.mergeWith
import app.map.layers.MapLayerNames

class MapFeatureQuerier(
    private val map: MapLibreMap,
    private val styleManager: MapLayerController,
) : MapDataSource {

    override fun queryObjects(
        location: MapLocation,
        radiusMeters: Int,
        objectType: MapObjectKind
    ): List<TileObject> {
        val rect = toScreenRect(location, radiusMeters)
        val targetLayers = when (objectType) {
            MapObjectKind.Building -> MapLayerNames.buildingLayerNames
            MapObjectKind.BrariTixAndPoi -> MapLayerNames.poiLayerNames
        }
        val features = map.queryRenderedFeatures(rect, *targetLayers)

        // The osm_id number property wins; otherwise the feature id string is parsed, and a
        // non-numeric id yields null.
        val objects = features.map { feature ->
            TileObject(
                osmId = feature.getNumberProperty("osm_id")?.toLong()
                    ?: feature.id()?.toLongOrNull(),
                dbId = feature.getNumberProperty("db_id")?.toLong(),
                type = feature.getStringProperty("object_type"),
                street = feature.getStringProperty("street_name"),
                house = feature.getStringProperty("name"),
                coordinates = when (val geometry = feature.geometry()) {
                    is Polygon ->
                        buildList {
                            // All rings, outer and inner, are flattened in order into one point
                            // list.
                            geometry.coordinates()
                                .flatten()
                                .onEach { add(MapLocation(it.latitude(), it.longitude())) }
                        }

                    is Point -> listOf(MapLocation(geometry.latitude(), geometry.longitude()))
                    else -> emptyList()
                }
            )
        }

        // The first object of each id is kept, merged with every object that follows it.
        val result = mutableListOf<TileObject>()
        // Each step scans result with hasSameId, so this pass grows quadratically with the number
        // of features.
        objects.forEachIndexed { index, obj ->
            if (result.none { obj.hasSameId(it) }) {
                result.add(objects.subList(index + 1, objects.size).fold(obj) { acc, next -> acc.mergeWith(next) })
            }
        }
        return result
    }

    override fun describeLocation(
        location: MapLocation,
    ): String {
        val rect = toScreenRect(location, 1)
        val features = map.queryRenderedFeatures(rect, "version")
        for (feature in features) {
            // The first feature with a non-null version is returned, and features lacking one are
            // skipped by continue.
            return feature.getStringProperty("version") ?: continue
        }
        // Returned when no rendered feature at the point carries a version.
        return "empty"
    }

    override val zoom: MapZoom
        get() = MapZoom(
            minZoom = map.minZoomLevel.toFloat(),
            maxZoom = map.maxZoomLevel.toFloat(),
            zoom = map.cameraPosition.zoom.toFloat(),
        )

    override val lastLocation: MapLocation?
        get() = map.cameraPosition.target?.toPoint()

    private fun toScreenRect(
        location: MapLocation,
        radiusMeters: Int,
    ): RectF {
        // Both factors come from the same latitude call, so the rectangle is square in pixels.
        // Example: a radius of 50 m at 2 m/px gives dX = dY = 25, a 50×50 px rectangle centered on
        // the point.
        val latMeters = map.projection.getMetersPerPixelAtLatitude(location.latitude).toFloat()
        val lonMeters = map.projection.getMetersPerPixelAtLatitude(location.latitude).toFloat()

        val screenCenter = map.projection.toScreenLocation(location.toLatLng())

        val dX = radiusMeters.toFloat() / latMeters
        val dY = radiusMeters.toFloat() / lonMeters

        return RectF(screenCenter.x - dX, screenCenter.y - dY, screenCenter.x + dX, screenCenter.y + dY)
    }
}
