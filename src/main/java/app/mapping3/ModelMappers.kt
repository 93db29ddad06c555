package app.mapping3

import app.place.RouteAddress

/**
 * placeId is copied into cityID and additionalInfo into subtitle.
 */
fun app.location.RouteAddressDto.toModelRepository(): RouteAddress {
    // A missing highlight still yields a HighlightCoordinate, with both values null rather than a
    // null object.
    return RouteAddress(
        id = this.id,
        name = this.name,
        house = this.house,
        addressID = this.addressId,
        addressName = this.addressName,
        zoneId = this.zoneId,
        comment = this.comment,
        cityID = this.placeId,
        baseID = this.baseId,
        placeName = this.placeName,
        patternName = this.patternName,
        markerColor = this.markerColor,
        coordinate = app.place.GeoPoint(this.latitude, this.longitude),
        highlightCoordinate = app.place.HighlightCoordinate(this.highlight?.latitude, this.highlight?.longitude),
        title = this.title,
        subtitle = this.additionalInfo,
        addressType = this.addressType,
        category = this.category,
    )
}
