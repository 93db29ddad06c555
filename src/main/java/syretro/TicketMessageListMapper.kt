/*
 * Maps a ticket message list response into TicketMessageList by building the footer, flags and
 * messages separately; each NoteDto becomes a TicketDetails, with its route items mapped through
 * toModel.
 */
package syretro

import app.mapping3.toModel
import app.ticket.NoteDto
import app.ticket.TicketMessageListResponseDto
import app.ticket3.TicketDetails
import com.priravik.domain.model.tickets.TicketMessageList

internal fun TicketMessageListResponseDto.toTicketMessageList(): TicketMessageList {
    val footer = TicketMessageList.TicketFooter(this.footer?.title, this.footer?.text)
    // A flag is true only for the exact string "1"; null flags or any other value give false.
    val flags = TicketMessageList.TicketFlags(
        canRating = ("1" == this.flags?.canRating),
        canComment = ("1" == this.flags?.canComment)
    )
    // A null message list stays null rather than becoming empty.
    val messages = (this.messages?.map { it.toTicketMessage() })
    return TicketMessageList(footer, flags, messages)
}

internal fun NoteDto.toTicketMessage() =
    TicketDetails(
        rideId,
        routeEx?.map { it.toModel() },
        dateEx,
        status,
        closed,
        deadlineTimeStamp,
        rating,
        id,
        noteId,
        user,
        date,
        author,
        text,
        type,
        isRead)
