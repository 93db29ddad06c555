/*
 * One contact method, mapped by Gson from capitalized JSON keys; only type and name are declared
 * non-nullable.
 */
package app.trip.dto

import com.google.gson.annotations.SerializedName

/**
 * Link and TicketTypeId default to null, so constructors may omit them.
 */
data class CallMethodResponseDto(
    @SerializedName("Type")
    var type: String,
    @SerializedName("Name")
    var name: String,
    @SerializedName("Phone")
    var phone: String?,
    @SerializedName("Description")
    var description: String?,
    @SerializedName("Confirmation")
    var confirmation: String?,
    @SerializedName("SmsText")
    var smsText: String?,
    @SerializedName("Link")
    var link: String? = null,
    @SerializedName("TicketTypeId")
    var ticketTypeId: String? = null,
)
