/*
 * Gson model that pairs a ticket request with its list of ticket results.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

public data class PelveRiaDto(

    @SerializedName("request") val request: TicketRequestDto? = null,

    @SerializedName("result") val result: List<TicketResultDto>? = null
)
