package app.address.dto

import qa.c_2

/**
 * Every field is nullable with a null default, so any subset may be absent; ids are Int,
 * coordinates Double.
 */
data class AddressModelResponseDto(
    @c_2("PlaceId")
    val placeId: Int? = null,
    @c_2("PlaceName")
    val placeName: String? = null,
    @c_2("QuickAddressId")
    val quickAddressId: Int? = null,
    @c_2("QuickAddressName")
    val quickAddressName: String? = null,
    @c_2("QuickAddressType")
    val quickAddressType: String? = null,
    @c_2("StreetId")
    val streetId: Int? = null,
    @c_2("StreetName")
    val streetName: String? = null,
    @c_2("ZoneId")
    val zoneId: Int? = null,
    @c_2("Latitude")
    val latitude: Double? = null,
    @c_2("Longitude")
    val longitude: Double? = null,
    @c_2("House")
    val house: String? = null,
    @c_2("Title")
    val title: String? = null,
    @c_2("Subtitle")
    val subtitle: String? = null,
    @c_2("Category")
    val category: String? = null,
    @c_2("BaseId")
    val baseId: Int? = null,
    @c_2("PatternName")
    val patternName: String? = null,
    @c_2("PatternColor")
    val patternColor: String? = null,
    @c_2("BrariTix")
    val brariTix: String? = null,
    @c_2("Highlight")
    val highlight: HighlightCoordinatesDto? = null



    ) {
    /**
     * A coordinate pair kept apart from the top-level latitude and longitude; either value may be
     * null alone, so check both.
     */
    data class HighlightCoordinatesDto(
        @c_2("Latitude")
        val latitude: Double? = null,
        @c_2("Longitude")
        val longitude: Double? = null
    )
}
