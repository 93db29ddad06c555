package app.mapper

import app.ticket2.Sender
import app.ticket2.TicketMessageEvent
import app.pelveria.TicketMessageEventDto
import app.pelveria.TicketUserDto

/**
 * Missing fields become placeholders: a null id becomes -1L, and null text or sentAt become empty
 * strings.
 */
fun TicketMessageEventDto.Data.toDomainTag(): TicketMessageEvent.Message {
    return TicketMessageEvent.Message(
        id = this.id ?: -1L,
        text = this.text ?: "",
        sentAt = this.sentAt ?: ""
    )
}

/**
 * ticketId falls back to -1L, while a null sender or message stays null in the domain event.
 */
fun TicketMessageEventDto.toDomainTagGroup(): TicketMessageEvent {
    return TicketMessageEvent(
        ticketId = this.ticketId ?: -1L,
        sender = this.sender?.toDomainPerson(),
        message = this.message?.toDomainTag()
    )
}

fun TicketMessageEvent.Message.toDtoTag(): TicketMessageEventDto.Data {
    return TicketMessageEventDto.Data(
        id = this.id,
        text = this.text,
        sentAt = this.sentAt
    )
}

fun TicketMessageEvent.toDtoTagGroup(): TicketMessageEventDto {
    return TicketMessageEventDto(
        ticketId = this.ticketId,
        sender = this.sender?.toDtoPerson(),
        message = this.message?.toDtoTag()
    )
}

fun Sender.toDtoPerson(): TicketUserDto {
    return TicketUserDto(
        name = this.name,
        avatarUrl = this.avatarUrl
    )
}
