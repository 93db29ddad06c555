/*
 * Read access to map data: query objects of one kind within a radius, describe a location, and
 * read the current zoom and last location.
 */
package app.map2

interface MapDataSource {
    val zoom: MapZoom

    fun queryObjects(
        location: MapLocation,
        radiusMeters: Int,
        objectType: MapObjectKind,
    ): List<TileObject>

    fun describeLocation(location: MapLocation): String
    val lastLocation: MapLocation?
}
