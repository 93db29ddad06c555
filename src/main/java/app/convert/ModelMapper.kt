package app.convert

import app.city.model.City
import users.User.UserLocation

/**
 * Maps a City to a UserLocation; legalName becomes the displayed locationName.
 */
fun City.toModel(): UserLocation{
    return UserLocation(
        datacenterGuid = datacenterGuid,
        cityId = id,
        placeId = placeId,
        locationName = legalName,
        lat = latitude,
        lon = longitude,
    )
}
