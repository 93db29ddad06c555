/*
 * Builds a RouteAddress from a RouteAddressDto using fewer fields than toModel. Coordinates and
 * highlight are wrapped the same way, but streetId, zoneName, isAddress, placeDescription,
 * historyId, traceResponse, localSource and localDeliveryTime are not copied and keep
 * RouteAddress's defaults.
 */
package app.mapping3

import app.place.RouteAddress

/**
 * The DTO's cityID and subtitle are copied as they are.
 */
fun app.location.RouteAddressDto.toModelRepository(): RouteAddress {
    return RouteAddress(
        id = this.id,
        name = this.name,
        house = this.house,
        addressID = this.addressID,
        addressName = this.addressName,
        zoneId = this.zoneId,
        comment = this.comment,
        cityID = this.cityID,
        baseID = this.baseID,
        placeName = this.placeName,
        patternName = this.patternName,
        markerColor = this.markerColor,
        coordinate = app.place.GeoPoint(this.latitude, this.longitude),
        highlightCoordinate = app.place.HighlightCoordinate(this.highlight?.latitude, this.highlight?.longitude),
        title = this.title,
        subtitle = this.subtitle,
        addressType = this.addressType,
        category = this.category,
    )
}
