package app.map.model

import app.map2.MapDataSource
import app.map2.MapLocation
import app.map2.MapObjectKind
import app.map2.TileObject
import app.map4.findClosest

class MapOptionsBrariTixRouteLoader(
    private val dataSource: MapDataSource,
    private val location: MapLocation,
    private val index: Int,
) {
    /**
     * Only BrariTixAndPoi objects for this location and index are queried and passed to
     * findClosest.
     */
    operator fun invoke(): Pair<TileObject?, Double?> {
        val objects = dataSource.queryObjects(
            location = location,
            radiusMeters = index,
            objectType = MapObjectKind.BrariTixAndPoi
        )
        return objects.findClosest(location)
    }
}
