/*
 * Response that adds a ticket ID, read from the JSON key "ID", to BaseResponseDto's fields.
 */
package app.ticket

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

class TicketIdDto(
    @SerializedName("ID")
    val ticketId: Long? = null
) : BaseResponseDto()
