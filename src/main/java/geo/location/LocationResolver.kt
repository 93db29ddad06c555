/*
 * Declares a suspending lookup from an optional place id or coordinates to a nullable CityDto.
 */
package geo.location

import app.geo2.CityDto

interface LocationResolver {
    suspend fun resolve(placeId: Int?, latitude: Double?, longitude: Double?): CityDto?
}
