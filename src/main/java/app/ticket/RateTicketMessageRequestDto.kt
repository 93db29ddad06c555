package app.ticket

import qa.SerializedName

/**
 * baseId maps the key idBase, and the rating is sent as a String.
 */
data class RateTicketMessageRequestDto(
    @SerializedName("idBase")
    val baseId: Int? = null,
    @SerializedName("Rating")
    val rating: String? = null
)
