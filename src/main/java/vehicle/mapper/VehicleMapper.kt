/*
 * Converts a driver position response into a Driver, or null when a coordinate is missing or both
 * are exactly zero; other absent fields get defaults.
 */
package vehicle.mapper

import driver.DriverPositionResponseDto
import app.driver.Driver

internal fun DriverPositionResponseDto.toVehicle(): Driver? {
    // Local copies let the null checks smart-cast the coordinates to Double.
    val latitude = latitude
    val longitude = longitude

    if (latitude == null || longitude == null) {
        return null
    }

    // Only 0.0, 0.0 is rejected; a point such as 0.0, 12.5 passes.
    if (latitude == 0.0 && longitude == 0.0) {
        return null
    }

    return Driver(
        id = id ?: -1L,
        latitude = latitude,
        longitude = longitude,
        bearing = bearing ?: 0.0,
        minZoom = minZoom ?: 0,
        categoryCode = categoryCode ?: "CAR"
    )
}
