/*
 * Gson-parsed link pairing display text with a URI, both nullable.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class TicketLinkDto(
    @SerializedName("text") val text: String? = null,
    @SerializedName("uri") val uri: String? = null
)
