/*
 * Wraps a point list, left null when the JSON lacks "points".
 */
package app.address.dto

import com.google.gson.annotations.SerializedName

data class AddressDataResponseDto(
    @SerializedName("points")
    val points: List<AddressDataPointResponseDto>? = null,

    )
