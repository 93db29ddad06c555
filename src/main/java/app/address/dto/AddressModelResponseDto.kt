/*
 * Maps one address result from capitalised JSON keys onto nullable Kotlin fields, so any missing
 * key leaves its field null. Place, street, quick-address and zone data arrive as separate id and
 * name pairs, and a nested object carries a second coordinate pair under Highlight.
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressModelResponseDto(
    @SerializedName("PlaceId")
    val placeId: Int? = null,
    @SerializedName("PlaceName")
    val placeName: String? = null,
    @SerializedName("QuickAddressId")
    val quickAddressId: Int? = null,
    @SerializedName("QuickAddressName")
    val quickAddressName: String? = null,
    @SerializedName("QuickAddressType")
    val quickAddressType: String? = null,
    @SerializedName("StreetId")
    val streetId: Int? = null,
    @SerializedName("StreetName")
    val streetName: String? = null,
    @SerializedName("ZoneId")
    val zoneId: Int? = null,
    @SerializedName("Latitude")
    val latitude: Double? = null,
    @SerializedName("Longitude")
    val longitude: Double? = null,
    @SerializedName("House")
    val house: String? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Subtitle")
    val subtitle: String? = null,
    @SerializedName("Category")
    val category: String? = null,
    @SerializedName("BaseId")
    val baseId: Int? = null,
    @SerializedName("PatternName")
    val patternName: String? = null,
    @SerializedName("PatternColor")
    val patternColor: String? = null,
    @SerializedName("BrariTix")
    val brariTix: String? = null,
    @SerializedName("Highlight")
    val highlight: HighlightCoordinatesDto? = null



    ) {
    /**
     * Separate from the top-level latitude and longitude; both fields stay null when Highlight is
     * an empty object, and the whole property is null when the key is absent.
     */
    data class HighlightCoordinatesDto(
        @SerializedName("Latitude")
        val latitude: Double? = null,
        @SerializedName("Longitude")
        val longitude: Double? = null
    )
}
