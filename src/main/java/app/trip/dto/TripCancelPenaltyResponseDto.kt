/*
 * Response for a trip-cancellation penalty: image, title, subtitle, description and buttons, all
 * optional, on top of BaseResponseDto.
 */
package app.trip.dto

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class TripCancelPenaltyResponseDto(
    @SerializedName("Image")
    val image: String? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Subtitle")
    val subtitle: String? = null,
    @SerializedName("Description")
    val description: String? = null,
    @SerializedName("Buttons")
    val buttons: List<Button>?=null

) : BaseResponseDto() {

    /**
     * Each button pairs a code with a title; either may be absent.
     */
    data class Button(
    @SerializedName("Code")
    val code: String? = null,
    @SerializedName("Title")
    val title: String? = null
)
}
