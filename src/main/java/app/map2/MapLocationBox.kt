/*
 * Map rectangle given by two corners, with a center that is stored rather than computed.
 */
package app.map2

data class MapLocationBox(
    val topLeft: MapLocation,
    val bottomRight: MapLocation,
    val center: MapLocation
)
