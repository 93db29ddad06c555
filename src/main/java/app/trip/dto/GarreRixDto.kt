/*
 * Gson-mapped pair of a type and a time interval, both optional strings.
 */
package app.trip.dto

import com.google.gson.annotations.SerializedName

data class GarreRixDto(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("timeInterval")
    val timeInterval: String? = null
)
