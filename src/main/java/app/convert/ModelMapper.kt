package app.convert

import app.city.model.City
import users.User.UserLocation

/**
 * Maps a City to a UserLocation; the city name becomes the location name.
 */
fun City.toModel(): UserLocation{
    return UserLocation(
        datacenterGuid = datacenterGuid,
        id = id,
        placeId = placeId,
        name = name,
        lat = lat,
        lon = lon,
    )
}
