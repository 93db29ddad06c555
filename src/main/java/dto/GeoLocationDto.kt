/*
 * Gson model of a coordinate pair; each value is null when its key is missing.
 */
package dto

import com.google.gson.annotations.SerializedName

data class GeoLocationDto(
    @SerializedName("Latitude") val latitude: Double? = null,
    @SerializedName("Longitude") val longitude: Double? = null
)
