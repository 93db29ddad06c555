package app.trip.dto

import dto.BaseResponseDto
import dto.KeyValueDto
import qa.c_2

/**
 * Both fields default to null, so handle information and types being absent.
 */
data class TripCancelReasonsResponseDto(
    @c_2("Information")
    val information: Information? = null,
    @c_2("Types")
    val types: List<KeyValueDto>? = null
) : BaseResponseDto() {
    /**
     * All fields are nullable, so a missing title or imageUrl must be handled.
     */
    data class Information(
        @c_2("ImageUrl")
        val imageUrl: String? = null,
        @c_2("Title")
        val title: String? = null,
        @c_2("Subtitle")
        val subtitle: String? = null,
        @c_2("ButtonCode")
        val buttonCode: String? = null
    )
}
