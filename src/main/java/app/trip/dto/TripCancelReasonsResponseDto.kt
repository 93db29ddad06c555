/*
 * Response listing trip cancellation reasons: an optional Information block, plus KeyValueDto
 * entries under Types, extending BaseResponseDto.
 */
package app.trip.dto

import dto.BaseResponseDto
import dto.KeyValueDto
import com.google.gson.annotations.SerializedName

data class TripCancelReasonsResponseDto(
    @SerializedName("Information")
    val information: Information? = null,
    @SerializedName("Types")
    val types: List<KeyValueDto>? = null
) : BaseResponseDto() {
    /**
     * Image URL, title, subtitle and button code, each defaulting to null when the JSON omits it.
     */
    data class Information(
        @SerializedName("ImageUrl")
        val imageUrl: String? = null,
        @SerializedName("Title")
        val title: String? = null,
        @SerializedName("Subtitle")
        val subtitle: String? = null,
        @SerializedName("ButtonCode")
        val buttonCode: String? = null
    )
}
