/*
 * Gson-parsed result pairing an anchor message id with a list of PelveRiaMessageDto entries.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class TicketResultDto(
    @SerializedName("anchorMessageId") val anchorMessageId: Long? = null,
    @SerializedName("messages") val messages: List<PelveRiaMessageDto>? = null,
)
