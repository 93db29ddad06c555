/*
 * Gson-parsed request holding text, an emoji string and a list of TicketActionDto entries, all
 * nullable.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class TicketRequestDto(
    @SerializedName("text") val text: String? = null,
    @SerializedName("iconEmoji") val iconEmoji: String? = null,
    @SerializedName("actions") val actions: List<TicketActionDto>? = null,
)
