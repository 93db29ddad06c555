/*
 * Response that lists tickets under the "Tickets" key alongside BaseResponseDto's fields; the list
 * is null when the key is absent.
 */
package app.ticket

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class TicketListResponseDto(
    @SerializedName("Tickets")
    val tickets: List<TicketResponseDto>? = null
) : BaseResponseDto()
