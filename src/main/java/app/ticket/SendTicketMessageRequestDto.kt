/*
 * Mutable request body for sending a ticket message; Gson writes ticketId under the key id and
 * rideId under orderId.
 */
package app.ticket

import com.google.gson.annotations.SerializedName

data class SendTicketMessageRequestDto(
    @SerializedName("id")
    var ticketId: Long? = null,
    @SerializedName("ticketType")
    var ticketType: Int? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("orderId")
    var rideId: Long? = null
)
