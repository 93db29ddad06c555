package app.trip.dto

import dto.BaseResponseDto
import qa.c_2

/**
 * Every field defaults to null, so buttons may be null rather than empty.
 */
data class TripCancelPenaltyResponseDto(
    @c_2("Image")
    val image: String? = null,
    @c_2("Title")
    val title: String? = null,
    @c_2("Subtitle")
    val subtitle: String? = null,
    @c_2("Description")
    val description: String? = null,
    @c_2("Buttons")
    val buttons: List<Button>?=null

) : BaseResponseDto() {

    data class Button(
    @c_2("Code")
    val code: String? = null,
    @c_2("Title")
    val title: String? = null
)
}
