/*
 * Holds a route as a list of locations together with an optional driver end point and start point;
 * only the route list is non-null.
 */
package app.trip3

import app.map2.MapLocation

data class RouteToStartData(
    val driverEndPoint: MapLocation?,
    val startPoint: MapLocation?,
    val route: List<MapLocation>
)
