/*
 * Finds the closest Building object near a fixed location. Each call builds a new
 * MapOptionsBuildingRouteLoader and runs its query and search on the main dispatcher.
 */
package app.map.model

import app.map2.MapDataSource
import app.map2.MapLocation
import app.map2.TileObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MapOptionsBuildingCollector(
    private val dataSource: MapDataSource,
    private val location: MapLocation,
) {
    /**
     * index becomes the loader's query radius in meters.
     */
    suspend operator fun invoke(index: Int): Pair<TileObject?, Double?> = withContext(Dispatchers.Main) {
        MapOptionsBuildingRouteLoader(
            dataSource = dataSource,
            location = location,
            index = index
        ).invoke()
    }
}
