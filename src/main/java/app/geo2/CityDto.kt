/*
 * Gson model for one city record. Every field is nullable with a default, so keys missing from the
 * JSON leave null. Alternate names let both "Id" and "ID", or "PlaceId" and "PlaceID", fill one
 * property.
 */
package app.geo2

import com.google.gson.annotations.SerializedName

data class CityDto(
    @SerializedName("DatacenterGuid")
    val datacenterGuid: String? = null,
    @SerializedName(value = "Id", alternate = ["ID"])
    val id: Int? = null,
    @SerializedName(value = "PlaceId", alternate = ["PlaceID"])
    val placeId: Int? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Region")
    val region: String? = null,
    @SerializedName("Tariffs")
    val tariffs: String? = null,
    @SerializedName("Latitude")
    val lat: Double? = null,
    @SerializedName("Longitude")
    val lon: Double? = null,
    @SerializedName("RegionId")
    val regionId: Int? = null
)
