/*
 * Converts an order attachment into an order entry, with missing details giving empty strings.
 * Unknown types give null.
 */
package app.chat.mapper

import app.chat5.OrderEntry
import app.ticket2.TicketAttachment
import app.ticket2.TicketType
import java.time.format.DateTimeFormatter
import java.util.Locale

fun TicketAttachment.toReply(locale: Locale): OrderEntry? = when (type) {
    TicketType.ORDER -> OrderEntry.Order(
        id = id,
        route = details?.route.orEmpty(),
        date = details?.createdAt?.format(
            DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm", locale)
        ).orEmpty(),
        status = details?.status.orEmpty()
    )
    TicketType.UNKNOWN -> null
}
