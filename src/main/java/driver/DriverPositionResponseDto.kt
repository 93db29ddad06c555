/*
 * Gson model of a driver position; SerializedName maps the capitalized JSON keys, and absent keys
 * leave fields at their null defaults.
 */
package driver

import com.google.gson.annotations.SerializedName

data class DriverPositionResponseDto(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Lat") val latitude: Double? = null,
    @SerializedName("Lon") val longitude: Double? = null,
    @SerializedName("Bearing") val bearing: Double? = null,
    @SerializedName("MinZoom") val minZoom: Int? = null,
    @SerializedName("CategoryCode") val categoryCode: String? = null
)
