/*
 * Gson-parsed attachment with a type, an id and optional order details, each null when absent.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

data class TicketAttachmentDto(
    @SerializedName("type") val type: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("details") val details: TicketOrderDetailsDto? = null
)
