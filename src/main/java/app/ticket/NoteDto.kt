package app.ticket

import app.location.RouteAddressDto
import com.google.gson.annotations.SerializedName

//this will represent both Ticket and Ride as one object
class NoteDto(
    @SerializedName("OrderId")
    val rideId: Long? = null,
    @SerializedName("RouteEx")
    val routeEx: ArrayList<RouteAddressDto>? = null,
    @SerializedName("DateEx")
    val dateEx: String? = null,
    @SerializedName("Status")
    val status: String? = null,
    @SerializedName("Closed")
    val closed: Boolean? = null,
    @SerializedName("WaitingDeadline")
    val deadlineTimeStamp: Long? = null,
    @SerializedName("Rating")
    val rating: String? = null,
    @SerializedName("ID")
    val id: Long? = null,
    @field:SerializedName("NoteId")
    val noteId: Int? = null,
    @field:SerializedName("User")
    val user: String? = null,
    @field:SerializedName("Date")
    val date: String? = null,
    @SerializedName(
        value = "DriverName",
        alternate = ["UserName"]
    )
    val author: String? = null,
    @field:SerializedName("Text")
    val text: String? = null,
    @field:SerializedName("Type")
    val type: Int? = null,
    @SerializedName("IsRead")
    val isRead: Int? = null
)
