package app.location

import com.google.gson.annotations.SerializedName

/**
 * Backend route address payload.
 */
data class RouteAddressDto(
    @SerializedName("ID")
    val id: Int? = null,

    @SerializedName("Name")
    val name: String? = null,

    @SerializedName("House")
    val house: String? = null,

    @SerializedName("AddressID")
    val addressID: Int? = null,

    @SerializedName("AddressName")
    val addressName: String? = null,

    @SerializedName("ZoneID")
    val zoneId: Int? = null,

    @SerializedName("ZoneName")
    val zoneName: String? = null,

    @SerializedName("StreetID")
    val streetId: Long? = null,

    @SerializedName("Comment")
    val comment: String? = null,

    @SerializedName("CityID")
    val cityID: Int? = null,

    @SerializedName("BaseId")
    val baseID: Int? = null,

    @SerializedName("IsAddress")
    val isAddress: Int? = null,

    @SerializedName("PlaceName")
    val placeName: String? = null,

    @SerializedName("PlaceDescription")
    val placeDescription: String? = null,

    @SerializedName("PatternName")
    val patternName: String? = null,

    @SerializedName("MarkerColor")
    val markerColor: String? = null,

    @SerializedName("Latitude")
    val latitude: Double? = null,

    @SerializedName("Longitude")
    val longitude: Double? = null,

    @SerializedName("AddressHistoryOccasionalId")
    val historyId: Long? = null,

    @SerializedName("Title")
    val title: String? = null,

    @SerializedName("Subtitle")
    val subtitle: String? = null,

    @SerializedName("Highlight")
    val highlight: HighlightDto? = null,

    @SerializedName("AddressTypeCode")
    val addressType: String? = null,

    @SerializedName("Category")
    val category: String? = null,

    @SerializedName("traceResponse")
    val traceResponse: String? = null,

    @SerializedName("LocalSource")
    val localSource: String? = null,

    @SerializedName("LocalLocationAccuracy")
    val localLocationAccuracy: Int? = null,

    @SerializedName("LocalDeliveryTime")
    val localDeliveryTime: Int? = null,

    @SerializedName("LocalZoom")
    val localZoom: Int = 0
)
