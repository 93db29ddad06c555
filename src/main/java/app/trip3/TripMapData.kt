/*
 * Gathers the map options, the optional route to the start and route to the destination, the
 * optional current driver data, current location and pulse animation location, and a non-null list
 * of drivers into one value; any nullable part may be absent.
 */
package app.trip3

import app.driver.Driver
import app.map2.MapLocation
import app.map2.MapOptions

data class TripMapData(
    val mapOptions: MapOptions,
    val routeToStart: RouteToStartData?,
    val routeToDestination: RouteToDestinationData?,
    val currentDriverPosition: DriverData?,
    val currentLocation: MapLocation?,
    val pulseAnimation: MapLocation?,
    val driversPositions: List<Driver>
)
