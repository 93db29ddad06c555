/*
 * Holds what an order map shows: route points and data, highlighted and current locations, driver
 * positions, delivery time, a feed time label, button visibility and theme or snow flags.
 */
package app.map.model

import app.driver.Driver
import app.map2.MapLocation
import app.trip3.RouteToDestinationData

/**
 * Every field has a default, so an empty instance means no route, no locations and all flags off;
 * updates can be made with copy.
 */
data class OrderMapData(
    val routePoints: List<MapLocation> = emptyList(),
    val routeData: RouteToDestinationData = RouteToDestinationData(),
    val highlightLocation: MapLocation? = null,
    val currentLocation: MapLocation? = null,
    val isCurrentLocationVisible: Boolean = false,
    val driversPositions: List<Driver> = emptyList(),
    val deliveryTime: Int? = null,
    val feedTimeData: FeedTimeData? = null,
    val buttonLocationVisibility: Boolean = false,
    val buttonRouteVisibility: Boolean = false,
    val buttonResetVisibility: Boolean = false,
    val isSearchMarkerActive: Boolean = false,
    val isDarkTheme: Boolean = false,
    val isShowSnow: Boolean = false
) {
    /**
     * A feed time label with title and subtitle; its location may be null.
     */
    data class FeedTimeData(
        val location: MapLocation?,
        val title: String,
        val subtitle: String
    )
}
