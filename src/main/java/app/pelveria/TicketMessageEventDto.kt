/*
 * Gson-parsed event carrying a ticket id, a sender and a nested message; its JSON keys are
 * capitalised, so the SerializedName values must keep that casing.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class TicketMessageEventDto(
    @SerializedName("TicketId") val ticketId: Long? = null,
    @SerializedName("Sender") val sender: TicketUserDto? = null,
    @SerializedName("Message") val message: Data? = null
) {
    data class Data(
        @SerializedName("Id") val id: Long? = null,
        @SerializedName("Text") val text: String? = null,
        @SerializedName("SentAt") val sentAt: String? = null
    )
}
