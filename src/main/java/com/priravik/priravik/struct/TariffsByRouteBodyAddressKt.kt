/*
 * Maps a RouteAddressDto to this shape, with each missing id becoming 0 and cityID used as
 * placeId. addressType is parsed as an int, so a null or non-numeric value gives 0.
 */
package com.priravik.priravik.struct

import app.location.RouteAddressDto

fun RouteAddressDto.toRouteAddress(): TariffsByRouteBodyAddress {
    return TariffsByRouteBodyAddress(
        streetId = streetId ?: 0,
        house = house,
        addressId = addressID ?: 0,
        addressName = addressName,
        placeId = cityID ?: 0,
        location = Location2(latitude, longitude),
        comment = comment,
        zoneId = zoneId ?: 0,
        type = addressType?.toIntOrNull() ?: 0
    )
}
