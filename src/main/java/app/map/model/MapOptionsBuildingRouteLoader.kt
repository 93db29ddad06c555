/*
 * Queries the data source for Building objects around a location and returns the pair that
 * findClosest produces for that location.
 */
package app.map.model

import app.map2.MapDataSource
import app.map2.MapLocation
import app.map2.MapObjectKind
import app.map2.TileObject
import app.map4.findClosest

class MapOptionsBuildingRouteLoader(
    private val dataSource: MapDataSource,
    private val location: MapLocation,
    private val index: Int,
) {
    operator fun invoke(): Pair<TileObject?, Double?> {
        // index is passed unchanged as the radius in meters, so an index of 50 queries a 50 meter
        // radius.
        val objects = dataSource.queryObjects(
            location = location,
            radiusMeters = index,
            objectType = MapObjectKind.Building
        )
        // The pair's elements are nullable, so callers must handle a missing object or value.
        return objects.findClosest(location)
    }
}
