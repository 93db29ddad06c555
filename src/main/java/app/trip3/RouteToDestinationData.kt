package app.trip3

import app.map2.MapLocation

/**
 * Every list defaults to empty; points is never included in fullRoute.
 */
data class RouteToDestinationData(
    val startWalkRoute: List<MapLocation> = listOf(),
    val endWalkRoute: List<MapLocation> = listOf(),
    val points: List<MapLocation> = listOf(),
    val route: List<MapLocation> = listOf()
) {
    // Walk to the car, the ride itself, then the walk from the car
    val fullRoute: List<MapLocation>
        get() = startWalkRoute + route + endWalkRoute
}
