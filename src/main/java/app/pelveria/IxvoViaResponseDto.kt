/*
 * Holds a Gson-parsed reply with posting permission, the last read message id, a survey and
 * messages, each null when absent.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class IxvoViaResponseDto(
    @SerializedName("canPostMessages") val canPostMessages: Boolean? = null,
    @SerializedName("lastReadMessageId") val lastReadMessageId: Long? = null,
    @SerializedName("survey") val survey: PelveRiaDto? = null,
    @SerializedName("messages") val messages: List<TicketMessageDto>? = null,
)
