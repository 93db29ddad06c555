/*
 * Request body that rates a ticket message; Gson writes baseId under the JSON key idBase.
 */
package app.ticket

import com.google.gson.annotations.SerializedName

data class RateTicketMessageRequestDto(
    @SerializedName("idBase")
    val baseId: Int? = null,
    @SerializedName("Rating")
    val rating: String? = null
)
