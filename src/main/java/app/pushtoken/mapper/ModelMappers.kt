/*
 * Maps a CityDto to City, substituting empty strings, -1 for ids and 0.0 coordinates for null
 * fields.
 */
package app.pushtoken.mapper

import app.city.model.City
import app.geo2.CityDto

fun CityDto.toDomain() = City(
    this.datacenterGuid.orEmpty(),
    this.id ?: -1,
    this.placeId ?: -1,
    this.name.orEmpty(),
    this.region.orEmpty(),
    this.tariffs.orEmpty(),
    this.lat ?: .0,
    this.lon ?: .0,
    this.regionId ?: -1,
)
