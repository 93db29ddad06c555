/*
 * Ticket details with every field nullable; its text form shows only dateEx and rideId.
 */
package app.ticket3

import app.place.RouteAddress

data class TicketDetails(
    val rideId: Long?,
    val routeEx: List<RouteAddress>?,
    val dateEx: String?,
    val status: String?,
    val closed: Boolean?,
    val deadlineTimeStamp: Long?,
    val rating: String?,
    val id: Long?,
    val noteId: Int?,
    val user: String?,
    val date: String?,
    val author: String?,
    val text: String?,
    val type: Int?,
    val isRead: Int?,
) {
    companion object;

    override fun toString(): String {
        // A null field prints as null, so dateEx X with no rideId gives "X null".
        return "$dateEx $rideId"
    }
}
