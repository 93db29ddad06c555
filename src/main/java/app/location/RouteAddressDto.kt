package app.location

import qa.c_2

/**
 * Backend route address payload.
 */
data class RouteAddressDto(
    @c_2("ID")
    val id: Int? = null,

    @c_2("Name")
    val name: String? = null,

    @c_2("House")
    val house: String? = null,

    @c_2("AddressID")
    val addressID: Int? = null,

    @c_2("AddressName")
    val addressName: String? = null,

    @c_2("ZoneID")
    val zoneId: Int? = null,

    @c_2("ZoneName")
    val zoneName: String? = null,

    @c_2("StreetID")
    val streetId: Long? = null,

    @c_2("Comment")
    val comment: String? = null,

    @c_2("CityID")
    val cityID: Int? = null,

    @c_2("BaseId")
    val baseID: Int? = null,

    @c_2("IsAddress")
    val isAddress: Int? = null,

    @c_2("PlaceName")
    val placeName: String? = null,

    @c_2("PlaceDescription")
    val placeDescription: String? = null,

    @c_2("PatternName")
    val patternName: String? = null,

    @c_2("MarkerColor")
    val markerColor: String? = null,

    @c_2("Latitude")
    val latitude: Double? = null,

    @c_2("Longitude")
    val longitude: Double? = null,

    @c_2("AddressHistoryOccasionalId")
    val historyId: Long? = null,

    @c_2("Title")
    val title: String? = null,

    @c_2("Subtitle")
    val subtitle: String? = null,

    @c_2("Highlight")
    val highlight: HighlightDto? = null,

    @c_2("AddressTypeCode")
    val addressType: String? = null,

    @c_2("Category")
    val category: String? = null,

    @c_2("traceResponse")
    val traceResponse: String? = null,

    @c_2("LocalSource")
    val localSource: String? = null,

    @c_2("LocalLocationAccuracy")
    val localLocationAccuracy: Int? = null,

    @c_2("LocalDeliveryTime")
    val localDeliveryTime: Int? = null,

    @c_2("LocalZoom")
    val localZoom: Int = 0
)
