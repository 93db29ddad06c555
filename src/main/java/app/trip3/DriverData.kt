/*
 * Groups the values for one driver; location, category code and drawable are nullable, while the
 * bearing flag and gravity radius are always set.
 */
package app.trip3

import app.map2.MapLocation

data class DriverData(
    val location: MapLocation?,
    val categoryCode: String?,
    val drawable: Int?,
    val isBearingAvailable: Boolean,
    val gravityRadius: Int
)
