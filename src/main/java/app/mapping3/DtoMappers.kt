/*
 * Converts route addresses between RouteAddressDto and the RouteAddress model, and builds a
 * RouteAddress from an address lookup response. The DTO keeps flat latitude and longitude fields
 * and a highlight object, while the model groups them into GeoPoint and HighlightCoordinate.
 * toModel and toDto map the same set of fields in opposite directions. toRouteAddress fills only
 * the fields the lookup provides, using streetId both as id and, converted to Long, as streetId,
 * and leaves the rest to RouteAddress's defaults.
 */
package app.mapping3

import app.address.dto.AddressModelResponseDto
import app.location.HighlightDto
import app.location.RouteAddressDto
import app.place.GeoPoint
import app.place.HighlightCoordinate
import app.place.RouteAddress
import app.place.SearchEntryPoint

/**
 * A null highlight still produces a HighlightCoordinate, with both values null. A missing
 * historyId becomes 0L, so the model never holds null there. localSource is looked up by constant
 * name with valueOf, which throws IllegalArgumentException for a name that no SearchEntryPoint
 * constant has.
 */
fun RouteAddressDto.toModel(): RouteAddress = RouteAddress(
    id = id,
    name = name,
    house = house,
    addressID = addressID,
    addressName = addressName,
    zoneId = zoneId,
    zoneName = zoneName,
    streetId = streetId,
    comment = comment,
    cityID = cityID,
    baseID = baseID,
    isAddress = isAddress,
    placeName = placeName,
    placeDescription = placeDescription,
    patternName = patternName,
    markerColor = markerColor,
    coordinate = GeoPoint(latitude = latitude, longitude = longitude),
    highlightCoordinate = HighlightCoordinate(
        latitude = highlight?.latitude,
        longitude = highlight?.longitude,
    ),
    title = title,
    historyId = historyId ?: 0L,
    subtitle = subtitle,
    addressType = addressType,
    category = category,
    traceResponse = traceResponse,
    localSource = localSource?.let { SearchEntryPoint.valueOf(it) },
    localDeliveryTime = localDeliveryTime,
)

/**
 * coordinate and highlightCoordinate are read null-safely, and a HighlightDto is always created
 * even when both its values are null. localSource is written back by name, so valueOf in toModel
 * finds the same constant again. A DTO whose historyId was null comes back with 0 after toModel
 * and then toDto.
 */
fun RouteAddress.toDto(): RouteAddressDto = RouteAddressDto(
    id = id,
    name = name,
    house = house,
    addressID = addressID,
    addressName = addressName,
    zoneId = zoneId,
    zoneName = zoneName,
    streetId = streetId,
    comment = comment,
    cityID = cityID,
    baseID = baseID,
    isAddress = isAddress,
    placeName = placeName,
    placeDescription = placeDescription,
    patternName = patternName,
    markerColor = markerColor,
    latitude = coordinate?.latitude,
    longitude = coordinate?.longitude,
    historyId = historyId,
    title = title,
    subtitle = subtitle,
    highlight = HighlightDto(
        latitude = highlightCoordinate?.latitude,
        longitude = highlightCoordinate?.longitude,
    ),
    addressType = addressType,
    category = category,
    traceResponse = traceResponse,
    localSource = localSource?.name,
    localDeliveryTime = localDeliveryTime,
)

/**
 * An address the server found for a point or a text: the street is the address's id and street,
 * the quick address (a POI) its addressID, the place its city.
 */
fun AddressModelResponseDto.toRouteAddress(): RouteAddress = RouteAddress(
    id = streetId,
    name = streetName,
    house = house,
    addressID = quickAddressId,
    addressName = quickAddressName,
    zoneId = zoneId,
    streetId = streetId?.toLong(),
    cityID = placeId,
    baseID = baseId,
    placeName = placeName,
    patternName = patternName,
    markerColor = patternColor,
    coordinate = GeoPoint(latitude = latitude, longitude = longitude),
    highlightCoordinate = HighlightCoordinate(latitude = highlight?.latitude, longitude = highlight?.longitude),
    title = title,
    subtitle = subtitle,
    category = category,
)
